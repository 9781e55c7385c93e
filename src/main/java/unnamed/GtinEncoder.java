/*
 * Appends a 14-digit GTIN after the (01) application identifier. The digit 9 comes first, then
 * four values read from the decoder at 10-bit steps, each padded to three digits, then a mod-10
 * check digit computed over the 13 digits from the leading 9 onward.
 */
package unnamed;

public abstract class GtinEncoder extends GtinBase {
    public GtinEncoder(GtinSource source) {
        super(source);
    }

    public final void appendIdentifier(StringBuilder result, int offset) {
        result.append("(01)");
        int checkDigitStartIndex = result.length();
        result.append('9');
        appendCheckDigit(result, offset, checkDigitStartIndex);
    }

    public final void appendCheckDigit(StringBuilder result, int offset, int checkDigitStartIndex) {
        // Reads four consecutive 10-bit fields, at offset, offset + 10, offset + 20 and offset +
        // 30.
        for (int i = 0; i < 4; ++i) {
            int number = decoder.extractNumericValue(offset + (10 * i), 10);
            // Pads each value to three digits, so 7 becomes 007 and 42 becomes 042.
            if ((number / 100) == 0) {
                result.append('0');
            }
            if ((number / 10) == 0) {
                result.append('0');
            }
            result.append(number);
        }

        int checkDigit = 0;
        // Digits at even positions counted from the 9 are weighted 3 and the rest 1. For 9
        // followed by twelve zeros the sum is 27, so the check digit is 10 - 7 = 3.
        for (int i = 0; i < 13; i++) {
            int digit = result.charAt(i + checkDigitStartIndex) - '0';
            if ((i & 0x01) == 0) {
                digit *= 3;
            }
            checkDigit += digit;
        }

        checkDigit = 10 - (checkDigit % 10);
        // A sum that is a multiple of 10 would give 10, which is folded to 0 so the check stays a
        // single digit.
        if (checkDigit == 10) {
            checkDigit = 0;
        }
        result.append(checkDigit);
    }
}
