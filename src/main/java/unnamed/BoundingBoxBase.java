/*
 * Empty subclass of GeometryBase that declares no members of its own.
 */
package unnamed;

public class BoundingBoxBase extends GeometryBase
{
}
