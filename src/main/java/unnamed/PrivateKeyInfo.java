/*
 * Models an ASN.1 private key info structure with four parts: a version that must be zero, an
 * algorithm identifier, the private key as an octet string, and an optional public key element. It
 * is parsed from an ASN1Sequence through getInstance, or built from an algorithm and a key value
 * that is DER-encoded into the octet string. toASN1Primitive writes the fields back in the same
 * order as a DERSequence.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

public class PrivateKeyInfo extends ASN1Object {
    public AlgorithmIdentifier algorithm;
    public ASN1OctetString privateKey;
    public Asn1Element publicKey;

    public PrivateKeyInfo(ASN1Sequence sequence) {
        Enumeration e = sequence.getObjects();
        // The version is read first and any value other than 0 is rejected. The enumeration must
        // then yield the algorithm and the key octets, in that order.
        ASN1Integer version = (ASN1Integer) e.nextElement();
        if (version.getValue().intValue() != 0) {
            throw new IllegalArgumentException("wrong version for private key info");
        }
        this.algorithm = AlgorithmIdentifier.getInstance(e.nextElement());
        this.privateKey = ASN1OctetString.getInstance(e.nextElement());
        // A fourth element must be a TypeWrapper. Optional wrappers and wrapped sequences are
        // rewrapped as ExplicitElement when the wrapper is an ExplicitWrapper and as
        // ImplicitElement otherwise. An inner Asn1Element is used as it is.
        if (e.hasMoreElements()) {
            TypeWrapper extra = (TypeWrapper)e.nextElement();
            if (extra.isOptional) {
                if (extra instanceof ExplicitWrapper) {
                    publicKey = new ExplicitElement(extra.getInnerType());
                } else {
                    publicKey = new ImplicitElement(extra.getInnerType());
                }
            } else {
                if (extra.getInnerType() instanceof Asn1Element) {
                    publicKey = (Asn1Element) extra.getInnerType();
                } else if (extra.getInnerType() instanceof ASN1Sequence) {
                    ASN1Sequence publicSequence = (ASN1Sequence) extra.getInnerType();
                    if (extra instanceof ExplicitWrapper) {
                        publicKey = new ExplicitElement(publicSequence.t());
                    } else {
                        publicKey = new ImplicitElement(publicSequence.t());
                    }
                } else {
                    throw new IllegalArgumentException("unknown object in getInstance: " + extra.getClass().getName());
                }
            }
        }
    }

    public PrivateKeyInfo(AlgorithmIdentifier algorithm, ASN1Encodable privateKeyValue) throws IOException {
        this.privateKey = new DEROctetString(privateKeyValue.toASN1Primitive().getEncoded("DER"));
        this.algorithm = algorithm;
        this.publicKey = null;
    }

    /**
     * Returns the same instance for a PrivateKeyInfo and null for null. Any other object is parsed
     * as a sequence.
     */
    public static PrivateKeyInfo getInstance(Object obj) {
        if (obj instanceof PrivateKeyInfo) {
            return (PrivateKeyInfo) obj;
        } else {
            return obj != null ? new PrivateKeyInfo(ASN1Sequence.getInstance(obj)) : null;
        }
    }

    /**
     * Decodes the stored octets back into an ASN.1 object, reversing the DER encoding done by the
     * second constructor.
     */
    public ASN1Encodable parsePrivateKey() throws IOException {
        return ASN1Primitive.fromByteArray(this.privateKey.getOctets());
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.a.addElement(new ASN1Integer(0L));
        vector.a.addElement(this.algorithm);
        vector.a.addElement(this.privateKey);
        // The public key goes last, inside an Asn1Tagged, and only when it is present.
        if (this.publicKey != null) {
            vector.a.addElement(new Asn1Tagged(false, 0, this.publicKey));
        }

        return new DERSequence(vector);
    }
}
