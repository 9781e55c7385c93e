/*
 * Holds elliptic-curve parameters as a named spec: domain values looked up from a curve OID or
 * registered name, plus a digest name and an encoding name. The first constructor resolves the
 * name through NamedCurves and throws if nothing matches, while the second takes domain values
 * directly. equals and hashCode combine the domain values, the digest name and the encoding name,
 * and a null encoding name matches only null.
 */
package unnamed;

import java.security.spec.AlgorithmParameterSpec;

public class ECNamedCurveParameterSpec
    implements AlgorithmParameterSpec, CurveSpec
{
    public ECDomainHolder publicKeyParams;
    public String  curveName;
    public String  digestName;
    public String  encodingName;


    /**
     * @param curve_name an OID string or a registered name
     */
    public ECNamedCurveParameterSpec( String curve_name,String digest_name, String encode_name)
    {
        ECDomainParams domain;
        try
        {
            // A string that is not a valid OID throws IllegalArgumentException here, which sends
            // control to the by-name lookup below.
            ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(curve_name);
            domain = (ECDomainParams) NamedCurves.PARAMS_BY_OID.get(oid);
        }
        catch (IllegalArgumentException e)
        {
            // not an OID string, look it up by name
            ASN1ObjectIdentifier namedOid = (ASN1ObjectIdentifier) NamedCurves.OID_BY_NAME.get(curve_name);
            if (namedOid != null)
            {
                // The name is replaced by its OID string, so a curve given by name is stored in
                // OID form.
                curve_name = namedOid.id;
                domain = (ECDomainParams) NamedCurves.PARAMS_BY_OID.get(namedOid);
            }
            else
            {
                domain = null;
            }
        }

        // Covers both an OID with no registered parameters and an unknown name.
        if (domain == null)
        {
            throw new IllegalArgumentException("no key parameter set for passed in name/OID.");
        }
            // Only the prime, generator and cofactor are kept, each taken as a positive value.
            publicKeyParams =
                new ECDomainHolder(domain.prime.getPositiveValue(), domain.generator.getPositiveValue(), domain.cofactor.getPositiveValue());

            this.curveName =  curve_name;
            this.digestName = digest_name;
            this.encodingName = encode_name;

    }



    public ECNamedCurveParameterSpec(
        ECDomainHolder publicKeyParams)
    {
        this.publicKeyParams = publicKeyParams;
        // This constructor leaves curveName null and uses the registry's parameter OID string as
        // the digest name.
        this.digestName = OidRegistry.PARAMS_OID.id;
        this.encodingName = null;
    }



    @Override
    public boolean equals(
        Object o)
    {
        if (!(o instanceof ECNamedCurveParameterSpec))
        {
            return false;
        }

        ECNamedCurveParameterSpec other = (ECNamedCurveParameterSpec)o;

        // publicKeyParams and digestName must be non-null on this object, while encodingName may
        // be null on either side.
        return publicKeyParams.equals(other.publicKeyParams)
                && digestName.equals(other.digestName)
                && ((encodingName == other.encodingName) || ((encodingName != null) && encodingName.equals(other.encodingName)));
    }

    @Override
    public int hashCode()
    {
        // curveName takes no part in hashing or equality, so two specs that differ only in curve
        // name compare equal.
        int code = publicKeyParams.hashCode() ^ digestName.hashCode();

        if (encodingName != null)
        {
            code ^= encodingName.hashCode();
        }

        return code;
    }
}
