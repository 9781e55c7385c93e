/*
 * Marker KeySpec that declares no members of its own.
 */
package unnamed;

import java.security.spec.KeySpec;

public class RawKeySpec
    implements KeySpec
{
}
