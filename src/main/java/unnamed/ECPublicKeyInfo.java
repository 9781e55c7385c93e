/*
 * Represents an elliptic curve as an ASN.1 object and converts it in both directions. One
 * constructor takes the curve type from SignatureParams and the coefficients a and b from a
 * sequence. It builds either a prime-field curve or a binary-field curve with one reduction
 * exponent or three. The other constructor wraps an existing curve and derives the type from its
 * class. toASN1Primitive writes a and b back as octet strings sized to the field, then the
 * optional encoded bytes as a bit string. curveType selects the branch in both directions, so it
 * must match the class of curve.
 */
package unnamed;

import java.math.BigInteger;

public class ECPublicKeyInfo
    extends ASN1Object
    implements X962Oids
{
    /**
     * Set from the parameters or from the curve class, and selects the encoding branch in
     * toASN1Primitive.
     */
    public ASN1ObjectIdentifier curveType = null;
    public ECCurve             curve;
    /**
     * Raw bit string contents, null when the input sequence has only two elements.
     */
    public byte[]              encoded;

    public ECPublicKeyInfo(
        SignatureParams params,
        ASN1Sequence   data)
    {
        
        curveType = params.algorithm;

        // Prime field: the parameters hold the prime itself as an ASN1Integer.
        if (curveType.equals(ansiX962PrimeFieldType))
        {
            ASN1Integer p = (ASN1Integer) params.parameters;
            // the prime of the field
            BigInteger p1 = p.getValue();
            // Octets are read as unsigned big-endian, so a leading 0x80 byte still gives a
            // positive coefficient.
            BigInteger x = new BigInteger(1, ((ASN1OctetString) data.getObjectAt(0)).getOctets());
            // Each coefficient is wrapped as a field element over p1 and read back through value,
            // and the curve is built from those values rather than from the raw integers.
            ECFieldElement.Fp aF = new ECFieldElement.Fp(p1, ECFieldElement.Fp.reduce(p1), x);

            BigInteger a = aF.value;

            BigInteger y = new BigInteger(1, ((ASN1OctetString) data.getObjectAt(1)).getOctets());

            ECFieldElement.Fp bF = new ECFieldElement.Fp(p1, ECFieldElement.Fp.reduce(p1), y);
            BigInteger b = bF.value;

            // The data sequence must hold a at index 0 and b at index 1 as octet strings, or the
            // casts above throw ClassCastException.
            this.curve = new ECCurve.Fp(
                        p1,
                        a,
                        b);
        }
        else if (curveType.equals(ansiX962CharTwoFieldType))
        {
            // Binary field: the parameters are a sequence holding the degree m, a basis OID and
            // the basis exponents.
            ASN1Sequence fieldParams = ASN1Sequence.getInstance(params.parameters);
            int                                     m = ((ASN1Integer)fieldParams.getObjectAt(0)).getValue().intValue();
            ASN1ObjectIdentifier            oid = (ASN1ObjectIdentifier)fieldParams.getObjectAt(1);
            int                                     k1;
            int                                     k2;
            int                                     k3;
            // One basis OID carries a single exponent k1, with k2 and k3 set to zero; the other
            // carries a sequence of three exponents.
            if (oid.equals(ansiX962CharTwoCurveArc))
            {
                k1 = ASN1Integers.getInstance(fieldParams.getObjectAt(2)).getValue().intValue();
                k2 = 0;
                k3 = 0;
            }
            else if (oid.equals(ansiX962CharTwoBasisArc))
            {
                ASN1Sequence     ks = ASN1Sequence.getInstance(fieldParams.getObjectAt(2));

                k1 = ASN1Integers.getInstance(ks.getObjectAt(0)).getValue().intValue();
                k2 = ASN1Integers.getInstance(ks.getObjectAt(1)).getValue().intValue();
                k3 = ASN1Integers.getInstance(ks.getObjectAt(2)).getValue().intValue();
            }
            else
            {
                // Any other basis OID is rejected before the coefficients are read.
                throw new IllegalArgumentException("This type of EC basis is not implemented");
            }
            // a and b are read unsigned, as in the prime branch, and passed through F2m field
            // elements before the curve is built.
            BigInteger x1 = new BigInteger(1,((ASN1OctetString) data.getObjectAt(0)).getOctets());
            ECFieldElement.F2m aft = new ECFieldElement.F2m( m, k1, k2, k3,x1);
            BigInteger y1 = new BigInteger(1,((ASN1OctetString) data.getObjectAt(1)).getOctets());
            ECFieldElement.F2m bft = new ECFieldElement.F2m( m, k1, k2, k3,y1);
            BigInteger a = aft.toBigInteger();
            BigInteger b = bft.toBigInteger();
            curve = new ECCurve.F2m(m,k1,k2,k3,a,b);
        }
        else
        {
            throw new IllegalArgumentException("This type of ECCurve is not implemented");
        }
        // optional third element
        if (data.size() == 3)
        {
            // A third element must be a BitStringElement; its raw bytes are kept and written again
            // by toASN1Primitive.
            this.encoded =   ((BitStringElement) data.getObjectAt(2)).bytes;
        }
    }

    /**
     * Encodes the curve as SEQUENCE { a OCTET STRING, b OCTET STRING, optional bit string }.
     */
    @Override
    public ASN1Primitive toASN1Primitive()
    {
        // Elements are added in the order a, b, then the optional bit string, the same order the
        // constructor reads them.
        ASN1EncodableVector ASN1EncodableVectors = new ASN1EncodableVector();

        if (curveType.equals(ansiX962PrimeFieldType))
        {
            // length in bytes of the field element
            int l = (curve.coefficientA.getFieldSize() + 7) / 8;
            // toByteArray gives the minimal two's-complement form, which can be one byte longer
            // than the field because of a sign byte, or shorter because leading zeros are dropped.
            byte[] bytes = curve.coefficientA.toBigInteger().toByteArray();
            // truncate or left-pad to the field length
            if (l < bytes.length){
                byte[] tmp = new byte[l];

                System.arraycopy(bytes, bytes.length - l, tmp, 0, tmp.length);

                bytes = tmp;
            }else if (l > bytes.length){
                // Too short: right-align into a zeroed array of l bytes, so a 30-byte value in a
                // 32-byte field gets two leading zero bytes.
                byte[] tmp = new byte[l];

                System.arraycopy(bytes, 0, tmp, tmp.length - bytes.length, bytes.length);

                bytes = tmp;
            }
            ASN1OctetString o = new DEROctetString(bytes);
            ASN1EncodableVectors.elements.addElement(o);
            // Coefficient b is sized the same way from its own field size.
            l = (curve.coefficientB.getFieldSize() + 7) / 8;
            bytes = curve.coefficientB.toBigInteger().toByteArray();
            if (l < bytes.length){
                byte[] tmp = new byte[l];

                System.arraycopy(bytes, bytes.length - l, tmp, 0, tmp.length);

                bytes = tmp;
            }else if (l > bytes.length){
                byte[] tmp = new byte[l];

                System.arraycopy(bytes, 0, tmp, tmp.length - bytes.length, bytes.length);

                bytes = tmp;
            }
            o = new DEROctetString(bytes);
            ASN1EncodableVectors.elements.addElement(o);
        }else if (curveType.equals(ansiX962CharTwoFieldType))
        {
            // Pads and truncates a and b the same way as the prime branch; a field size of 163
            // gives (163 + 7) / 8 = 21 bytes.
            int l = (curve.coefficientA.getFieldSize() + 7) / 8;
            byte[] bytes = curve.coefficientA.toBigInteger().toByteArray();
            if (l < bytes.length){
                byte[] tmp = new byte[l];

                System.arraycopy(bytes, bytes.length - l, tmp, 0, tmp.length);

                bytes = tmp;
            }else if (l > bytes.length){
                byte[] tmp = new byte[l];

                System.arraycopy(bytes, 0, tmp, tmp.length - bytes.length, bytes.length);

                bytes = tmp;
            }
            ASN1OctetString o = new DEROctetString(bytes);
            ASN1EncodableVectors.elements.addElement(o);
            l = (curve.coefficientB.getFieldSize() + 7) / 8;
            bytes = curve.coefficientB.toBigInteger().toByteArray();
            if (l < bytes.length){
                byte[] tmp = new byte[l];

                System.arraycopy(bytes, bytes.length - l, tmp, 0, tmp.length);

                bytes = tmp;
            }else if (l > bytes.length){
                byte[] tmp = new byte[l];

                System.arraycopy(bytes, 0, tmp, tmp.length - bytes.length, bytes.length);

                bytes = tmp;
            }
            o = new DEROctetString(bytes);
            ASN1EncodableVectors.elements.addElement(o);
        }

        // A curve with no encoded bytes is written as a two-element sequence.
        if (encoded != null)
        {
            BitStringElement encodedObject = new BitStringElement(encoded);
            ASN1EncodableVectors.elements.addElement(encodedObject);
        }
        return new DERSequence(ASN1EncodableVectors);
    }

    /**
     * Wraps an existing curve; encoded may be null, and then no bit string is written.
     */
    public ECPublicKeyInfo(ECCurve curve, byte[] encoded)
    {
        this.curve = curve;
        this.encoded = encoded;

        // The type comes from the curve's class so that toASN1Primitive picks the matching branch,
        // and any other curve class is rejected.
        if (curve instanceof ECCurve.Fp)
        {
            this.curveType = ansiX962PrimeFieldType;
        }
        else if (curve instanceof ECCurve.F2m)
        {
            this.curveType = ansiX962CharTwoFieldType;
        }
        else
        {
            throw new IllegalArgumentException("This type of ECCurve is not implemented");
        }
    }
}
