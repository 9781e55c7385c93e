/*
 * Pairs an object identifier with its parameters and maps the pair to and from a two-element ASN.1
 * sequence.
 */
package unnamed;

public class OidAndParameters extends Asn1Base
{
    public ObjectIdentifier algorithm;
    public DerEncodable parameters;

    public OidAndParameters(Asn1Sequence seq)
    {
        // Element 0 must be an ObjectIdentifier or the cast throws. Element 1 is kept as whatever
        // encodable it is, and reading it requires the sequence to have at least two elements.
        this.algorithm = (ObjectIdentifier)seq.getObjectAt(0);
        this.parameters = seq.getObjectAt(1);
    }

    public static OidAndParameters getInstance2(Object seq) {
        if (seq instanceof OidAndParameters) {
            return (OidAndParameters) seq;
        }
        if (seq != null) {
            return new OidAndParameters(Asn1Sequence.getInstance(seq));
        }

        // Unlike CurveParameters.getInstance, this rejects null instead of returning it.
        throw new IllegalArgumentException("null value in getInstance()");
    }


    /**
     * <pre>
     *  OidAndParameters ::= SEQUENCE {
     *                  algorithm ObjectIdentifier,
     *                  parameters DERAny
     *  }
     * </pre>
     * @return a basic DER object representation.
     * **/
    @Override
    public ProtoValue toAsn1Primitive()
    {
        Asn1Vector v = new Asn1Vector();

        v.elements.addElement(this.algorithm);
        v.elements.addElement(this.parameters);

        return new DerSequence(v);
    }
}
