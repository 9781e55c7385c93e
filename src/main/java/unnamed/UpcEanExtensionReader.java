/*
 * Reads the add-on extension that follows a UPC/EAN barcode on one row. After finding the 1-1-2
 * start guard, it first lets UpcEanDelegate decode the row. If that throws any ReaderException, it
 * decodes two digits itself using the shared DecodeState buffer and counters, so calls on one
 * instance must not overlap. The two digits' L/G parity must equal their value modulo 4, and the
 * result carries that number as issue-number metadata.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.ResultMetadataType;

import java.util.EnumMap;
import java.util.Map;

public final class UpcEanExtensionReader {

    public static final int[] extensionStartPattern = {1,1,2};

    public final DecodeState decodeState = new DecodeState();
    public final UpcEanDelegate upcEanDelegate = new UpcEanDelegate();

    public Result2 decodeRow(int rowNumber, GtinSource row, int rowOffset)
            throws NotFoundException {
        // Index 0 and index 1 of the returned range are used as the guard's start and end. Digit
        // decoding begins at the end.
        int[] startGuardRange = UpcEanDecoder.findGuardPattern(row, rowOffset, false, extensionStartPattern,
                new int[extensionStartPattern.length]);
        try {
            return upcEanDelegate.decodeRow(rowNumber, row, startGuardRange);
        } catch (ReaderException ignored) {
            // Fall back to decoding a two-digit extension
            DecodeState decodeState = this.decodeState;
            StringBuilder result = decodeState.buffer;
            // The buffer and counters are reused across calls, so they are cleared before each
            // fallback decode.
            result.setLength(0);
            int[] counters = decodeState.counters;
            counters[0] = 0;
            counters[1] = 0;
            counters[2] = 0;
            counters[3] = 0;
            int end = row.size;
            int rowOffset2 = startGuardRange[1];
            int checkParity = 0;

            int x;
            // The loop stops after two digits or at the row's end. Fewer than two digits is
            // rejected below.
            for(x = 0; x < 2 && rowOffset2 < end; ++x) {
                int bestMatch = UpcEanDecoder.decodeDigit(row, counters, rowOffset2, UpcEanDecoder.LAndGPatterns);
                // A bestMatch of 10 or more marks a G-coded digit, so % 10 gives the digit and
                // adding 48 turns it into its ASCII character.
                result.append((char)(bestMatch % 10 + 48));
                int[] counterValues = counters;
                int counterCount = counters.length;

                // Advances past the digit by the sum of its four measured module widths.
                for(int index = 0; index < counterCount; ++index) {
                    int counter = counterValues[index];
                    rowOffset2 += counter;
                }

                if (bestMatch >= 10) {
                    // A G-coded first digit adds 2 and a G-coded second digit adds 1. For example,
                    // L then G gives checkParity 1.
                    checkParity |= 1 << 1 - x;
                }

                if (x != 1) {
                    // Between the two digits, moves to the next set module and then to the next
                    // unset one before the second digit is read.
                    rowOffset2 = row.getNextUnset(row.getNextSet(rowOffset2));
                }
            }

            if (result.length() != 2) throw NotFoundException.getNotFoundInstance();
            // For example, digits 13 with the second one G-coded give checkParity 1, and 13 % 4 =
            // 1, so the check passes.
            if (Integer.parseInt(result.toString()) % 4 != checkParity) throw NotFoundException.getNotFoundInstance();

            String extensionText = result.toString();
            Map<ResultMetadataType, Object> extensionResultMetadata;
            // The length was already checked to be 2, so this branch always builds the
            // ISSUE_NUMBER metadata.
            if (extensionText.length() != 2) {
                extensionResultMetadata = null;
            } else {
                extensionResultMetadata = new EnumMap<ResultMetadataType, Object>(ResultMetadataType.class);
                extensionResultMetadata.put(ResultMetadataType.ISSUE_NUMBER, Integer.valueOf(extensionText));
            }

            // The result points are the guard's midpoint and the offset after the last digit, both
            // on rowNumber.
            CardApplet[] resultPoints = new CardApplet[]{new CardApplet((startGuardRange[0] + startGuardRange[1]) / 2.0F, (float)rowNumber), new CardApplet((float)rowOffset2, (float)rowNumber)};
            Result2 extensionResult = new Result2(extensionText, null, resultPoints, BarcodeFormat.UPC_EAN_EXTENSION);
            if (extensionResultMetadata != null) {
                extensionResult.putAllMetadata(extensionResultMetadata);
            }

            return extensionResult;
        }
    }
}
