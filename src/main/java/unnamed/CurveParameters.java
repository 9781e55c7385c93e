/*
 * Holds elliptic-curve domain parameters (field, curve, generator point, order, optional cofactor
 * and seed) and converts them to and from an ASN.1 sequence of version 1. The five-argument
 * constructor takes the objects directly, normalizes the generator and derives curveInfo from a
 * prime or binary curve. The sequence constructor parses the field first, reads the curve element
 * through ECPublicKeyInfo against that field, and then reads the generator on the resulting curve.
 * toAsn1Primitive writes the elements back in the same order.
 */
package unnamed;

import java.math.BigInteger;

/**
 * ASN.1 def for Elliptic-Curve ECParameters structure. See
 * X9.62, for further details.
 */
public class CurveParameters
    extends Asn1Base
    implements X962Oids
{
    /**
     * Serves both as the required version value and as the default cofactor in getH.
     */
    public static final BigInteger        ONE = BigInteger.valueOf(1);

    /**
     * Set from the curve in the direct constructor; stays null there when the curve is neither a
     * prime nor a binary curve.
     */
    public SignatureParams    curveInfo;

    public EcCurve     domain;
    public EcPoint   generator;
    public BigInteger             order;
    public BigInteger             cofactor;
    /**
     * In parsed instances this is taken from the curve element's encoded value, not from a
     * separate sequence element.
     */
    public byte[] seed;

    /**
     * Return a CurveParameters object representing the passed in object.
     *
     * @param obj object of interest.
     * @return a CurveParameters instance, or null for a null input.
     */
    public static CurveParameters getInstance(Object obj)
    {
        // Any non-null object that is not already a CurveParameters is parsed as a sequence, so
        // malformed input fails here with that constructor's exceptions.
        if (obj instanceof CurveParameters)
        {
            return (CurveParameters)obj;
        }
        else if (obj != null)
        {
            return new CurveParameters(Asn1Sequence.getInstance(obj));
        }

        return null;
    }

    public CurveParameters(
        EcCurve                   domain,
        EcPoint                 generator,
        BigInteger                            order,
        BigInteger                            cofactor)
    {
        this(domain, generator, order, cofactor, null);
    }

    public CurveParameters(
            EcCurve                   domain,
            EcPoint                 generator,
            BigInteger                            order,
            BigInteger                            cofactor,
            byte[]                          seed)
    {
        this.domain = domain;
        // normalize() is called on the argument here, so a null generator throws.
        this.generator = generator.normalize();
        this.order = order;
        this.cofactor = cofactor;
        this.seed = seed;

        if (domain instanceof EcCurve.PrimeCurve)
        {
            EcCurve.PrimeCurve fp = (EcCurve.PrimeCurve)domain;
            this.curveInfo = new SignatureParams(fp.prime);
        }
        else if (domain instanceof EcCurve.BinaryCurve)
        {
            EcCurve.BinaryCurve f2m = (EcCurve.BinaryCurve)domain;
            this.curveInfo = new SignatureParams(f2m.m, f2m.k1, f2m.k2, f2m.k3);
        }
    }

    public CurveParameters(
        Asn1Sequence  seq)
    {

        // check the version
        if (!(seq.getObjectAt(0) instanceof Asn1Version) || !((Asn1Version) seq.getObjectAt(0)).getValue().equals(ONE))
        {
            // Element 0 must be an Asn1Version equal to 1; nothing else is read when it is not.
            throw new IllegalArgumentException("bad version in X9ECParameters");
        }

        // The field must be settled first, because the curve at index 2 is interpreted against it.
        // It may arrive already parsed, as a sequence to parse, or absent.
        DerEncodable fieldId = seq.getObjectAt(1);
        SignatureParams fieldParams;
        if (fieldId instanceof SignatureParams)
        {
            fieldParams = (SignatureParams)fieldId;
        }
        else if (fieldId != null)
        {
            fieldParams = new SignatureParams(Asn1Sequence.getInstance(fieldId));
        }
        else
        {
            fieldParams = null;
        }
        this.curveInfo = fieldParams;

        ECPublicKeyInfo key = new ECPublicKeyInfo(fieldParams, Asn1Sequence.getInstance(seq.getObjectAt(2)));

        this.domain = key.curve;

        DerEncodable p = seq.getObjectAt(3);
        // The base point is either already wrapped or a raw octet string decoded on this curve;
        // any other type fails the cast.
        if (p instanceof EncodedPoint)
        {
            this.generator = ((EncodedPoint)p).point;
        }
        else
        {
            this.generator = this.domain.decodePoint(((ASN1OctetString) p).getOctets());
        }

        // The order is required at index 4. The cofactor at index 5 is read only when the sequence
        // has exactly six elements and otherwise stays null.
        this.order = ((Asn1Version) seq.getObjectAt(4)).getValue();

        this.seed = key.encoded;

        if (seq.size() == 6)
        {
            this.cofactor = ((Asn1Version) seq.getObjectAt(5)).getValue();
        }
    }

    /**
     * Returns the cofactor, or 1 when none was given or parsed.
     */
    public BigInteger getH()
    {
        if (cofactor == null)
        {
            return ONE;
        }
        return cofactor;
    }

    /**
     * <pre>
     *  ECParameters ::= SEQUENCE {
     *      version         Version,                -- Version ::= INTEGER { ecpVer1(1) }
     *      fieldID         FieldID {{FieldTypes}},
     *      curve           Curve,
     *      base            ECPoint,
     *      order           INTEGER,
     *      cofactor        INTEGER OPTIONAL
     *  }
     *
     *  ECPoint ::= OCTET STRING
     * </pre>
     * @return a basic DER object representation.
     */
    @Override
    public ProtoValue toAsn1Primitive()
    {
        Asn1Vector    seq = new Asn1Vector();

        seq.elements.addElement(new Asn1Version(1L));

        seq.elements.addElement(this.curveInfo);

        // The seed goes inside the curve element, mirroring the parsing constructor, which reads
        // it back from there.
        seq.elements.addElement(new ECPublicKeyInfo(domain, seed));
        seq.elements.addElement(new EncodedPoint(generator));
        seq.elements.addElement(new Asn1Version(order));

        // The cofactor is omitted when absent, which gives a five-element sequence that the parser
        // accepts.
        if (cofactor != null)
        {
            seq.elements.addElement(new Asn1Version(cofactor));
        }

        return new DerSequence(seq);
    }
}
