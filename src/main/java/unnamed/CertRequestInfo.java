/*
 * Holds a version, signature, issuer, optional validity and subject, and encodes them as a DER
 * sequence in that order.
 */
package unnamed;

public class CertRequestInfo extends Asn1Base implements Asn1Marker {
    public Asn1Version version;
    public Asn1Element signature;
    public Asn1Data issuer;
    public Asn1Element validity;
    public Asn1Element subject;

    /**
     * subject is taken from the last argument, and validity may be null.
     */
    public CertRequestInfo(Asn1Version asn1Version, Asn1Element asn1Element, Asn1Data asn1Data, Asn1Element asn1Element2, Asn1Element asn1Element3, Asn1Element asn1Element4) {
        this.version = asn1Version;
        this.signature = asn1Element;
        this.issuer = asn1Data;
        this.validity = asn1Element2;
        this.subject = asn1Element4;
    }

    @Override
    public ProtoValue toAsn1Object() {
        Asn1Vector asn1Vector = new Asn1Vector();
        asn1Vector.elements.addElement(this.version);
        asn1Vector.elements.addElement(this.signature);
        asn1Vector.elements.addElement(this.issuer);
        // A null validity is left out entirely; otherwise it is wrapped with tag number 0 between
        // issuer and subject.
        if (this.validity != null) {
            asn1Vector.elements.addElement(new Asn1Tagged(false, 0, this.validity));
        }
        asn1Vector.elements.addElement(this.subject);
        return new DerSequence(asn1Vector);
    }
}
