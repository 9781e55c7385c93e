/*
 * BER constructed OCTET STRING. It keeps the full contents as one byte array and, when built from
 * parts, the parts as well. encode writes the indefinite-length form: tag, the 0x80 length marker,
 * each part as its own object, then two zero octets. encodedLength sums the same pieces. getParts
 * supplies the parts either from the stored nested strings or by slicing the contents into chunks
 * of at most 1000 bytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A BER Constructed OCTET STRING object.
 */
public class ConstructedOctetString
    extends ASN1OctetString
{
    /**
     * Set only by the array constructor; when the object is built from a plain byte array it stays
     * null, and getParts then slices the contents instead.
     */
    public ASN1OctetString[] nestedOctets;

    private static byte[] concatenate(ASN1OctetString[] octetStrings)
        throws IOException
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        // Declared outside the loop so the catch block can name the class of the element that
        // failed the cast.
        int i = 0;

        try
        {
            for (i = 0; i != octetStrings.length; i++)
            {
                ASN1OctetString octs  = octetStrings[i];

                // Every element must be a DEROctetString. Any other type fails this cast and is
                // reported as an IllegalArgumentException; otherwise the contents are appended in
                // array order.
                bOut.write(((DEROctetString)octs).octets);
            }

            return bOut.toByteArray();
        }
        catch (ClassCastException e)
        {
            throw new IllegalArgumentException(octetStrings[i].getClass().getName() + " found in input should only contain DEROctetString");
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("exception converting octets " + e.toString());
        }
    }

    public ConstructedOctetString(byte[] string)
    {
        super(string);
    }

    public ConstructedOctetString(
        ASN1OctetString[] nestedOctets)
        throws IOException
    {
        // The parts are joined before super runs, so getOctets returns the whole contents. An
        // empty array gives empty contents and an enumeration with no parts.
        super(concatenate(nestedOctets));

        this.nestedOctets = nestedOctets;
    }

    public Enumeration getParts()
    {
        if (nestedOctets == null)
        {
            // split the octets into parts of at most 1000 bytes
            Vector    vec = new Vector();
            int       offset = 0;
            while (offset < this.octets.length)
            {
                int      stGen;
                // The last chunk takes whatever remains. For 2500 bytes the chunks are 1000, 1000
                // and 500, giving three DEROctetStrings; empty contents give an empty enumeration.
                if (offset + 1000 > this.octets.length)
                {
                    stGen = this.octets.length - offset;
                }
                else
                {
                    stGen = 1000;
                }

                byte[]    buf = new byte[stGen];

                System.arraycopy(this.octets, offset, buf, 0, buf.length);
                vec.addElement(new DEROctetString(buf));
                offset += stGen;
            }

            return vec.elements();
        }
        else
        {
            return new Enumeration()
            {
                // Each enumeration has its own index, so every getParts call starts a fresh pass;
                // encode and encodedLength each make one.
                private int index = 0;

                @Override
                public boolean hasMoreElements()
                {
                    return index < nestedOctets.length;
                }

                @Override
                public Object nextElement()
                {
                    return nestedOctets[index++];
                }
            };
        }
    }

    /**
     * Always true: this OCTET STRING uses the constructed encoding.
     */
    @Override
    public boolean isConstructed()
    {
        return true;
    }

    @Override
    public void encode(ASN1OutputStream out)    throws IOException
    {
        // 36 is 0x24: the OCTET STRING tag 0x04 with the constructed bit 0x20 set.
        out.write(36);

        // 0x80 is the indefinite-length marker, so no total length is needed in advance; the
        // contents end at the two zero octets written below.
        out.write(0x80);

        //
        // write out the octet array
        //
        Enumeration     e = getParts();
        while (e.hasMoreElements())
        {
            out.writeObject((ASN1Encodable)e.nextElement());
        }

        // End-of-contents octets, which close the indefinite-length form opened above.
        out.write(0x00);
        out.write(0x00);
    }

    @Override
    public int encodedLength() throws IOException
    {
        int length = 0;
        Enumeration     e = getParts();
        while (e.hasMoreElements())
        {
            length += ((ASN1Encodable)e.nextElement()).toASN1Primitive().encodedLength();
        }

        // Two bytes for the tag and length marker, the encoded size of each part, and two bytes
        // for end-of-contents; for example, one part whose own encoding is 5 bytes gives 2 + 5 + 2
        // = 9.
        return 2 + length + 2;
    }

    /**
     * return the concatenated contents of the parts making up the constructed
     * octet string.
     *
     * @return the octets of this string.
     */
    @Override
    public byte[] getOctets()
    {
        return octets;
    }
}
