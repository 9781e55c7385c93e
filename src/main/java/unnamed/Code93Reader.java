/*
 * Decodes one scanned row as a Code 93 symbol. A six-run window slides along the row's bars and
 * spaces until its widths match the asterisk start pattern. Characters are then read one at a
 * time: recordPattern measures six runs, toPatternBits turns them into a nine-module bit pattern,
 * and the pattern is looked up in ENCODINGS to give the CHARSET character, stopping at the next
 * asterisk. The two check characters are verified by verifyChecksum and dropped, and the shift
 * pairs written as 'a' to 'd' are expanded to full ASCII. The counters and resultBuffer are reused
 * on each call, so one instance is not for concurrent use.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;

import java.util.Arrays;
import java.util.Map;

/**
 * <p>Decodes Code 93 barcodes.</p>
 */
public final class Code93Reader extends OneDReaderBase {

  // Note that 'abcd' are dummy characters in place of control characters.
  public static final char[] CHARSET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".toCharArray();
  /**
   * Index j holds the bar and space bit pattern of CHARSET[j], in the form toPatternBits produces;
   * decodeRow searches it linearly.
   */
  public static final int[] ENCODINGS = {
      0x114, 0x148, 0x144, 0x142, 0x128, 0x124, 0x122, 0x150,
      0x112, 0x10A, 0x1A8, 0x1A4, 0x1A2, 0x194, 0x192, 0x18A,
      0x168, 0x164, 0x162, 0x134, 0x11A, 0x158, 0x14C, 0x146,
      0x12C, 0x116, 0x1B4, 0x1B2, 0x1AC, 0x1A6, 0x196, 0x19A,
      0x16C, 0x166, 0x136, 0x13A, 0x12E, 0x1D4, 0x1D2, 0x1CA,
      0x16E, 0x176, 0x1AE, 0x126, 0x1DA, 0x1D6, 0x132, 0x15E
  };
  /**
   * Index 47 is '*', the start and stop character.
   */
  public static final int ASTERISK_ENCODING = ENCODINGS[47];

  public final StringBuilder resultBuffer;
  public final int[] counters;

  public Code93Reader() {
    resultBuffer = new StringBuilder(20);
    counters = new int[6];
  }

  @Override
  public Result2 decodeRow(int rowNumber,
                                       OutputSink row,
                                       Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {

    // Find the start pattern (an asterisk)
    int width = row.size;
    // Scanning begins at the first bar, so counters index 0 always counts a bar and the leading
    // space is ignored.
    int rowOffset = row.getNextSet(0);

    Arrays.fill(counters, 0);
    int[] theCounters = counters;
    int patternStart = rowOffset;
    boolean isWhite = false;
    int patternLength = theCounters.length;

    int counterPosition = 0;
    int[] start = null;
    // Counts run widths. When the sixth run ends and the window is not the asterisk, the window
    // drops its first bar and space and keeps the other four runs, so the next candidate starts
    // two runs later.
    for (int i = rowOffset; i < width; i++) {
      if (row.get(i) != isWhite) {
        theCounters[counterPosition]++;
      } else {
        if (counterPosition == patternLength - 1) {
          if (toPatternBits(theCounters) == ASTERISK_ENCODING) {
            start = new int[]{patternStart, i};
            break;
          }
          // Moves patternStart past the two dropped runs so that start[0] stays on the first bar
          // of the window.
          patternStart += theCounters[0] + theCounters[1];
          System.arraycopy(theCounters, 2, theCounters, 0, patternLength - 2);
          theCounters[patternLength - 2] = 0;
          theCounters[patternLength - 1] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        // The pixel that ended the previous run is the first pixel of the new one.
        theCounters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }
    if (start == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    // Read off white space
    int nextStart = row.getNextSet(start[1]);
    int end = row.size;

    Arrays.fill(theCounters, 0);
    StringBuilder result = resultBuffer;
    result.setLength(0);

    int lastStart;
    int lastPatternSize;
    while (true) {
      // The counters are read as run widths after this call: they are summed below to step
      // nextStart past the character.
      recordPattern(row, nextStart, theCounters);
      int pattern = toPatternBits(theCounters);
      // -1 means some run did not scale to 1..4 modules.
      if (pattern < 0) {
        throw NotFoundException.getNotFoundInstance();
      }
      int charIndex = -1;
      for (int j = 0; j < ENCODINGS.length; j++) {
        if (ENCODINGS[j] == pattern) {
          charIndex = j;
          break;
        }
      }
      if (charIndex < 0) {
        throw NotFoundException.getNotFoundInstance();
      }
      char decodedChar = CHARSET[charIndex];
      result.append(decodedChar);
      lastStart = nextStart;
      // Steps past the six runs, then past any space to the next bar.
      for (int counter : theCounters) {
        nextStart += counter;
      }
      nextStart = row.getNextSet(nextStart);

      // The stop asterisk is not data and is removed. Its width is kept for the end point, and a
      // bar must follow it before the row ends; otherwise the row is rejected.
      if (decodedChar == '*') {
        result.deleteCharAt(result.length() - 1);
        // Look for whitespace after pattern:
        lastPatternSize = 0;
        for (int counter : theCounters) {
          lastPatternSize += counter;
        }
        if (nextStart != end && row.get(nextStart)) {
          // At least one more pixel for the terminating pattern edge
          break;
        } else {
          throw NotFoundException.getNotFoundInstance();
        }
      }
    }

    // Fewer than two characters cannot hold both check characters.
    if (result.length() < 2) {
      // false positive -- need at least 2 checksum digits
      throw NotFoundException.getNotFoundInstance();
    }

    int resultLength = result.length();

    // Remove checksum digits
    verifyChecksum(result, resultLength - 2, 20);
    verifyChecksum(result, resultLength - 1, 15);
    result.setLength(result.length() - 2);

    // Expand the shift pairs 'a'..'d' into their full ASCII characters
    int length = result.length();
    StringBuilder builder = new StringBuilder(length);
    for (int i = 0; i < length; i++) {
      char c = result.charAt(i);
      // CHARSET has no other lowercase letters, so 'a' to 'd' here can only be shift markers. Each
      // one combines with the following letter into a single ASCII character.
      if (c >= 'a' && c <= 'd') {
        // A shift marker in the last position has no partner character.
        if (i >= length - 1) {
          throw FormatException.getFormatInstance();
        }
        char next = result.charAt(i+1);
        char decodedChar = '\0';
        switch (c) {
          case 'a':
            if (next >= 'A' && next <= 'Z') {
              // Maps A..Z to control codes 1..26; for example, 'A' (65) becomes 1.
              decodedChar = (char) (next - 64);
            } else {
              throw FormatException.getFormatInstance();
            }
            break;
          case 'b':
            if (next >= 'A' && next <= 'E') {
              // Five-letter groups map to ranges: A..E to 27..31, F..J to 59..63 (for example 'F',
              // 70, becomes ';', 59), K..O to 91..95 and P..T to 123..127.
              decodedChar = (char) (next - 38);
            } else if (next >= 'F' && next <= 'J') {
              decodedChar = (char) (next - 11);
            } else if (next >= 'K' && next <= 'O') {
              decodedChar = (char) (next + 16);
            } else if (next >= 'P' && next <= 'T') {
              decodedChar = (char) (next + 43);
            } else if (next == 'U') {
              decodedChar = 0;
            } else if (next == 'V') {
              decodedChar = '@';
            } else if (next == 'W') {
              decodedChar = '`';
            } else if (next >= 'X' && next <= 'Z') {
              decodedChar = 127;
            } else {
              throw FormatException.getFormatInstance();
            }
            break;
          case 'c':
            if (next >= 'A' && next <= 'O') {
              // A..O map to 33..47, that is '!' through '/'; for example, 'A' (65) becomes '!'
              // (33).
              decodedChar = (char) (next - 32);
            } else if (next == 'Z') {
              decodedChar = ':';
            } else {
              throw FormatException.getFormatInstance();
            }
            break;
          case 'd':
            if (next >= 'A' && next <= 'Z') {
              // A..Z map to a..z.
              decodedChar = (char) (next + 32);
            } else {
              throw FormatException.getFormatInstance();
            }
            break;
          default:
        }
        builder.append(decodedChar);
        // the second character of the pair has been consumed
        i++;
      } else {
        builder.append(c);
      }
    }
    String resultString = builder.toString();
    // Put coordinates in increasing order
    float entry = (float) (start[1] + start[0]) / 2.0f;
    Result2 result2 = new Result2(
      resultString,
      null,
      new ResultPoint[]{
          new ResultPoint(entry, (float) rowNumber),
          new ResultPoint(lastPatternSize / 2.0f + lastStart, (float) rowNumber),
      },
      BarcodeFormat.CODE_93);
    result2.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]G0");
    return result2;
  }

  /**
   * Weights the characters before end from right to left, starting at 1 and wrapping back to 1
   * after checkWeight, then compares the weighted sum mod 47 with the character at end. Example
   * for "ABV-": end 2 with weight 20 gives B*1 + A*2 = 11 + 20 = 31, and CHARSET[31] is 'V'. End 3
   * with weight 15 gives 31 + 22 + 30 = 83, and 83 % 47 = 36 is '-'.
   */
  public static void verifyChecksum(CharSequence resultString, int end, int checkWeight)
      throws ChecksumException {
    int weightSum = 0;
    int currentWeight = 1;
    for (int index = end - 1; index >= 0; index--) {
      int charValue = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(resultString.charAt(index));
      weightSum += charValue * currentWeight;
      currentWeight++;
      if (currentWeight > checkWeight) {
        currentWeight = 1;
      }
    }
    if (resultString.charAt(end) != CHARSET[weightSum % 47]) {
      throw ChecksumException.getChecksumInstance();
    }
  }

  /**
   * Scales each of the six runs to the nine modules of one character, rounding. Even indices are
   * bars and add that many 1 bits; odd indices are spaces and add 0 bits. A run that rounds
   * outside 1..4 gives -1. Example: runs 10,10,10,10,20,30 sum to 90 and scale to 1,1,1,1,2,3,
   * giving 1 0 1 0 11 000 = 0x158.
   */
  public static int toPatternBits(int[] theCounters) {
    int numCounters = theCounters.length;
    int sum = 0;
    for (int counter : theCounters) {
      sum += counter;
    }

    int pattern = 0;
    for (int i = 0; i < numCounters; i++) {
      int scaled = Math.round(theCounters[i] * 9.0f / sum);
      if (scaled < 1 || scaled > 4) {
        return -1;
      }
      if ((i & 0x01) == 0) {
        for (int j = 0; j < scaled; j++) {
          pattern = (pattern << 1) | 0x01;
        }
      } else {
        pattern <<= scaled;
      }
    }
    return pattern;
  }
}
