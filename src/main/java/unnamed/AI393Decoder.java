/*
 * Decodes a bit source into a bracketed string. It writes the prefix from appendIdentifier, then
 * "(393" with a two-bit version read at bit 48, then a three-digit number from bits 50 to 59
 * padded with zeros, then the text of the block read from bit 60.
 */
package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

public final class AI393Decoder extends GtinEncoder {

    public AI393Decoder(GtinSource information) {
        super(information);
    }

    @Override
    public String decodeInformation() throws NotFoundException, FormatException {
        // Inputs shorter than 48 are rejected with NotFoundException before any field is read.
        if (source.size < 48) {
            throw NotFoundException.getNotFoundInstance();
        }

        StringBuilder buf = new StringBuilder();

        appendIdentifier(buf, 8);

        int decversion = reader.readNumeric(48, 2);
        buf.append("(393").append(decversion).append(')');

        // Pads to three digits: 7 gives "007" and 42 gives "042".
        int firstThreeDigits = reader.readNumeric(50, 10);
        if (firstThreeDigits / 100 == 0) {
            buf.append('0');
        }
        if (firstThreeDigits / 10 == 0) {
            buf.append('0');
        }
        buf.append(firstThreeDigits);

        buf.append(reader.readBlock(60, null).newString);

        return buf.toString();
    }
}
