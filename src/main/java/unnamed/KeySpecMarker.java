/*
 * Has no members; it only gives the type java.security.spec.KeySpec.
 */
package unnamed;

import java.security.spec.KeySpec;

public class KeySpecMarker
    implements KeySpec { }
