/*
 * Turns an 84-bit field into text: a compressed GTIN from the superclass helpers, a padded 20-bit
 * value starting at bit 48, and a date packed into the 16 bits starting at bit 68, written as
 * YYMMDD after aiLabel.
 */
package unnamed;

import com.google.zxing.NotFoundException;

public final class ExpandedAiDecoder extends AbstractExpandedDecoder {

  public final String aiLabel;
  public final String aiPrefix;

  public ExpandedAiDecoder(OutputSink information, String aiPrefix, String aiLabel) {
    super(information);
    this.aiLabel = aiLabel;
    this.aiPrefix = aiPrefix;
  }

  @Override
  public String parseInformation() throws NotFoundException {
    if (information.size != 84) {
      throw NotFoundException.getNotFoundInstance();
    }

    StringBuilder buf = new StringBuilder();

    encodeCompressedGtin(buf, 8);
    appendPadded(buf, 48, 20);

    int dayOfYear = IntegerCodec.extractNumericValue(generalDecoder.information, 68, 16);
    // 38400 leaves out the whole date section, label included.
    if (dayOfYear != 38400) {
      buf.append('(');
      buf.append(aiLabel);
      buf.append(')');

      // Packed as (year*12 + month-1)*32 + day. For example, 4321 gives day 1, then 135 gives
      // month 3+1 = 4 and year 11, printed as 110401.
      int day = dayOfYear % 32;

      dayOfYear /= 32;
      int month = dayOfYear % 12 + 1;

      int year = dayOfYear / 12;
      if (year / 10 == 0) {
        buf.append('0');
      }
      buf.append(year);

      if (month / 10 == 0) {
        buf.append('0');
      }
      buf.append(month);

      if (day / 10 == 0) {
        buf.append('0');
      }
      buf.append(day);
    }
    return buf.toString();
  }

  @Override
  public void appendValue(StringBuilder buf, int value) {
    buf.append('(');
    buf.append(aiPrefix);

    // With computeValue this splits the value: for example, 123456 gives "(" + aiPrefix + "1)"
    // here and 23456 from computeValue.
    buf.append(value / 100000);

    buf.append(')');
  }

  @Override
  public int computeValue(int value) {
    return value % 100000;
  }

}
