/*
 * Holds shared BigInteger constants for 0, 1 and 2; the initialized field is set to true by
 * initialize() when the interface is initialized.
 */
package unnamed;

import java.math.BigInteger;

public interface BigConstants
{

    BigInteger ZERO = BigInteger.valueOf(0L);
    BigInteger ONE = BigInteger.valueOf(1L);
    BigInteger TWO = BigInteger.valueOf(2L);

    boolean initialized = initialize();

    static boolean initialize() {
        BigInteger.valueOf(3L);
        BigInteger.valueOf(4L);
        return true;
    }
}
