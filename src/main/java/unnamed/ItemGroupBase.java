/*
 * Subclass of Asn1Extension that declares no members of its own.
 */
package unnamed;

public class ItemGroupBase extends Asn1Extension
{
}
