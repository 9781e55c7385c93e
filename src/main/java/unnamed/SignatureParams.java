/*
 * ASN.1 field identifier in X9.62 form: an object identifier naming the field type plus its
 * parameters, encoded as a two-element SEQUENCE. An instance can be parsed from a sequence, built
 * for a prime field from p, or built for a characteristic-two field from m and k1 to k3.
 */
package unnamed;

import java.math.BigInteger;

public class SignatureParams
    extends ASN1Object
    implements X962Oids
{
    public ASN1ObjectIdentifier algorithm;
    public ASN1Primitive parameters;

    public SignatureParams(
        ASN1Sequence     seq)
    {
        // Only the first two elements are read; element 0 must convert to an object identifier and
        // element 1 is kept as a primitive.
        algorithm = ASN1Utils.getObjectIdentifier(seq.getObjectAt(0));
        parameters = seq.getObjectAt(1).toASN1Primitive();
    }

    public SignatureParams(
        BigInteger p)
    {
        this.algorithm = ansiX962PrimeFieldType;
        // For a prime field the parameters are just p, giving SEQUENCE { ansiX962PrimeFieldType, p
        // } when encoded.
        this.parameters = new ASN1Integer(p);
    }

    public SignatureParams(
        int     m,
        int     k1,
        int     k2,
        int     k3)
    {
        algorithm = ansiX962CharTwoFieldType;

        ASN1EncodableVector     fieldIdParams = new ASN1EncodableVector();
        fieldIdParams.elements.addElement(new ASN1Integer(m));

        // When k2 is 0, ansiX962CharTwoCurveArc is used with k1 alone and k3 is not read; for
        // example, m = 233, k1 = 74 gives SEQUENCE { 233, ansiX962CharTwoCurveArc, 74 }.
        if (k2 == 0)
        {
            fieldIdParams.elements.addElement(ansiX962CharTwoCurveArc);
            fieldIdParams.elements.addElement(new ASN1Integer(k1));
        }
        else
        {
            // Otherwise all three k values go into a nested sequence, so m = 163, k1 = 7, k2 = 6,
            // k3 = 3 gives SEQUENCE { 163, ansiX962CharTwoBasisArc, SEQUENCE { 7, 6, 3 } }.
            fieldIdParams.elements.addElement(ansiX962CharTwoBasisArc);
            ASN1EncodableVector     pentaParams = new ASN1EncodableVector();
            pentaParams.elements.addElement(new ASN1Integer(k1));
            pentaParams.elements.addElement(new ASN1Integer(k2));
            pentaParams.elements.addElement(new ASN1Integer(k3));
            fieldIdParams.elements.addElement(new DERSequence(pentaParams));
        }

        parameters = new DERSequence(fieldIdParams);
    }

    /**
     * Produce a SEQUENCE of the field type and its parameters.
     *
     * @return an ASN1Primitive, a SEQUENCE
     */
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.elements.addElement(algorithm);
        v.elements.addElement(parameters);

        return new DERSequence(v);
    }
}
