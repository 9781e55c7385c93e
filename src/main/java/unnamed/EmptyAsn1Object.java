/*
 * Asn1Extension subclass that adds no fields or methods of its own.
 */
package unnamed;

public class EmptyAsn1Object extends Asn1Extension {
}
