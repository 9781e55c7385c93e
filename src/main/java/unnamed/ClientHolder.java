/*
 * Declares an empty subclass of BaseSpec that adds no members.
 */
package unnamed;

public class ClientHolder
    extends BaseSpec
{
}
