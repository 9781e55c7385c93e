/*
 * Subclass of PointTripleSuper that declares no members of its own.
 */
package unnamed;

public class PointTripleBase extends PointTripleSuper
{
}
