package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream that produces output based on the default encoding for the passed in objects.
 */
public class DerWriter
    extends ASN1OutputStream
{
    /**
     * Create a stream writing to out.
     * 
     * @param out
     *            the output stream to wrap.
     */
    public DerWriter(OutputStream out)    
    {
        super(out);
    }

    /**
     * Both length switches return this unchanged, so a caller cannot turn on indefinite-length
     * output.
     */
    @Override
    public ASN1OutputStream useDefiniteLength()
    {
        return this;
    }

    @Override
    public ASN1OutputStream useIndefiniteLength()
    {
        return this;
    }

    @Override
    public void writeObject(ASN1Encodable obj)
        throws IOException
    {
        if (obj == null)
        {
            throw new IOException("null object detected");
        }
        // Every object is converted with toDERObject before encoding.
        obj.toASN1Primitive().toDERObject().encode(this);
    }
}
