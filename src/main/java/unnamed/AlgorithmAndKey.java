/*
 * Pairs an AlgorithmIdentifier with an OctetString of key bytes, and converts between that pair
 * and a two-element ASN.1 sequence. getInstance and the sequence constructor read the pair, and
 * toAsn1Object writes it back in the same order. parseValue decodes the stored key bytes as an
 * ASN.1 object.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

public class AlgorithmAndKey extends Asn1Base {

    public AlgorithmIdentifier algorithm;
    public OctetString keyData;

    /**
     * Returns an existing instance unchanged, parses any other non-null object as a sequence, and
     * maps null to null.
     */
    public static AlgorithmAndKey getInstance(Object o) {
        if (o instanceof AlgorithmAndKey) {
            return (AlgorithmAndKey) o;
        }

        if (o != null) {
            return new AlgorithmAndKey(Asn1Sequence.getInstance(o));
        }

        return null;
    }

    public AlgorithmAndKey(AlgorithmIdentifier algId, byte[] key) {
        this.keyData = new OctetString(key);
        this.algorithm = algId;
    }

    public AlgorithmAndKey(AlgorithmIdentifier algId, DerEncodable key) throws IOException {
        this.keyData = new OctetString(key);
        this.algorithm = algId;
    }

    public AlgorithmAndKey(Asn1Sequence seq) {
        // Exactly two elements are required: the algorithm first, then the key data.
        if (seq.size() != 2) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }

        Enumeration e = seq.getObjects();

        this.algorithm = AlgorithmIdentifier.getInstance(e.nextElement());
        this.keyData = OctetString.getInstance(e.nextElement());
    }

    public ProtoValue parseValue() throws IOException {
        return new Asn1InputStream(this.keyData.octets).readObject();
    }

    @Override
    public ProtoValue toAsn1Object() {
        Asn1Vector v = new Asn1Vector();

        v.elements.addElement(this.algorithm);
        v.elements.addElement(this.keyData);

        return new DerSequence(v);
    }
}
