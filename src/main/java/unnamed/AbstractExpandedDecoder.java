package unnamed;

/**
 * Base for decoders that append a value read from bits followed by a zero-padded number computed from it.
 */
public abstract class AbstractExpandedDecoder extends AbstractEncoder {
    /**
     * @param out passed on to the superclass
     */
    public AbstractExpandedDecoder(OutputSink out) {
        super(out);
    }


    /**
     * Reads a numeric value, appends it through {@link #appendValue} and then appends the number computed from it
     * by {@link #computeValue}, left-padded with zeros.
     *
     * @param buf           the string builder to append to
     * @param initialOffset the first position argument of the numeric read
     * @param bitOffset     the second position argument of the numeric read
     */
    public final void appendPadded(StringBuilder buf, int initialOffset, int bitOffset) {
        // The raw value is appended first through appendValue. Only after that is the number
        // derived from it appended, padded.
        int fullPadded = IntegerCodec.readNumber(decoder.bits, initialOffset, bitOffset);

        appendValue(buf, fullPadded);

        int paddedNumeric = computeValue(fullPadded);

        // one '0' for each divisor from 100000 down to 10 that the number does not reach
        int n = 100000;
        // Pads to six digits: 42 fails the divisors 100000, 10000, 1000 and 100, giving "0000"
        // then "42" = "000042". 0 gives "000000". Values from 1000000 up get no zeros.
        for (int i = 0; i < 5; i++) {
            if (paddedNumeric / n == 0) {
                buf.append('0');
            }

            n /= 10;
        }

        buf.append(paddedNumeric);
    }

    /**
     * Appends the value that was read.
     *
     * @param buf         buffer to append to
     * @param fullPadded  the value that was read
     */
    public abstract void appendValue(StringBuilder buf, int fullPadded);

    /**
     * Computes the number appended after the value.
     *
     * @param fullPadded the value that was read
     * @return the number to append with zero padding
     */
    public abstract int computeValue(int fullPadded);
}
