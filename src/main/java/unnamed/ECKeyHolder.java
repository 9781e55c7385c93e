/*
 * Declares an empty subclass of Asn1Extension that adds no members.
 */
package unnamed;

public class ECKeyHolder
    extends Asn1Extension
{
}
