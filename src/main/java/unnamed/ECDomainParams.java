/*
 * ASN.1 object holding an int version and three integers, encoded as a DER SEQUENCE in the fixed
 * order version, prime, generator, cofactor.
 */
package unnamed;

import java.math.BigInteger;

public class ECDomainParams
    extends ASN1Object
{
    public int version;
    public ASN1Integer prime;
    public ASN1Integer generator;
    public ASN1Integer cofactor;

    public ECDomainParams(int primeOrder, BigInteger prime, BigInteger generator, BigInteger cofactor)
    {
        // The first constructor argument is stored as the version and becomes the first element of
        // the sequence.
        this.version = primeOrder;
        this.prime = new ASN1Integer(prime);
        this.generator = new ASN1Integer(generator);
        this.cofactor = new ASN1Integer(cofactor);
    }

    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        // The version is wrapped in an ASN1Integer on each call; the other three were wrapped
        // once, in the constructor.
        v.elements.addElement(new ASN1Integer(version));
        v.elements.addElement(prime);
        v.elements.addElement(generator);
        v.elements.addElement(cofactor);

        return new DERSequence(v);
    }
}
