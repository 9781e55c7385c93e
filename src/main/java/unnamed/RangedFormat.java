/*
 * StatusBase carrying column and row counts, each checked to lie between 0 and 10 inclusive. Any
 * other value throws FormatException before the fields are set.
 */
package unnamed;

import com.google.zxing.FormatException;

public final class RangedFormat extends StatusBase {

    public final int dataColumns;
    public final int dataRows;

    public RangedFormat(int status, int dataColumns, int dataRows) throws FormatException {
        super(status);
        if (dataColumns < 0 || dataColumns > 10 || dataRows < 0 || dataRows > 10) throw FormatException.getFormatInstance();
        this.dataColumns = dataColumns;
        this.dataRows = dataRows;
    }
}
