/*
 * Arithmetic modulo a prime, 929 by default with generator 3, using precomputed power and
 * logarithm tables. The constructor fills expTable with successive powers of the generator and
 * logTable with their exponents, then builds the zero and one polynomials. multiply and inverse
 * work through the tables, while add and subtract reduce modulo SIZE directly.
 */
package unnamed;

public final class GaloisField {

    private static final int SIZE = 929;
    private static final int GENERATOR = 3;

    public static final GaloisField DEFAULT_FIELD = new GaloisField(SIZE, GENERATOR);

    public final int[] expTable;
    public final int[] logTable;
    public final GaloisPolynomial zero;
    public final GaloisPolynomial one;

    /**
     * Create a representation of GF(size) from the given generator.
     *
     * @param size          the size of the field
     * @param primitive     the generator of the field
     */
    public GaloisField(int size, int primitive) {
        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            // With size 929 and generator 3 the table runs 1, 3, 9, 27, 81 and so on, each value
            // reduced modulo 929.
            x = (x * primitive) % size;
        }
        // Stops at size - 1 because for prime 929 the entry at index 928 is 1 again, and writing
        // it would overwrite logTable[1] = 0 with 928.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }

        zero = new GaloisPolynomial(this, new int[]{0});
        one = new GaloisPolynomial(this, new int[]{1});
    }

    public int add(int a, int b) {
        return (a + b) % SIZE;
    }

    public GaloisPolynomial buildMonomial(final int degree, final int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        // A zero coefficient returns the shared zero polynomial whatever the degree; otherwise the
        // coefficient heads a degree + 1 array, so buildMonomial(2, 5) gives [5, 0, 0].
        if (coefficient == 0) {
            return zero;
        }
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GaloisPolynomial(this, coefficients);
    }

    public int inverse(final int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // Takes the exponent 928 - log a; for example, inverse(3) is expTable[927] = 3^927, and 3
        // * 3^927 = 3^928 = 1.
        return expTable[SIZE - logTable[a] - 1];
    }

    public int multiply(int a, int b) {

        if ((a == 0) || (b == 0)) {
            return 0;
        }

        // Exponents add modulo 928, the size of the multiplicative group; for example, multiply(3,
        // 9) = expTable[1 + 2] = 27.
        return expTable[(logTable[a] + logTable[b]) % (SIZE - 1)];
    }

    public int subtract(int a, int b) {
        int size = SIZE;
        // Adding SIZE before the modulo keeps the result non-negative for operands 0..928:
        // subtract(2, 5) = (2 + 929 - 5) % 929 = 926.
        int i = (a + size - b) % size;
        return i;
    }
}
