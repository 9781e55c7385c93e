/*
 * Decodes a barcode image by trying a list of format-specific readers in turn. decode first calls
 * setHints, which stores the hint map and rebuilds the readers array from it. decodeInternal then
 * reads both fields, so it throws NotFoundException until setHints has run. The first reader that
 * returns a result wins; if all fail and the ALSO_INVERTED hint is present, the image bits are
 * inverted and the list is tried again. reset passes through to every reader.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class MultiFormatReader implements Reader {
    public static final Reader[] EMPTY_READERS = new Reader[0];
    public Map<DecodeHintType, ?> hints;
    public Reader[] readers;

    @Override
    public Result decode(BinaryBitmap binaryBitmap, Map<DecodeHintType, ?> map) throws NotFoundException {
        setHints(map);
        return decodeInternal(binaryBitmap);
    }

    @Override
    public void reset() {
        Reader[] readerArr = this.readers;
        if (readerArr != null) {
            for (Reader reader : readerArr) {
                reader.reset();
            }
        }
    }

    public final Result decodeInternal(BinaryBitmap binaryBitmap) throws NotFoundException {
        Reader[] readerArr = this.readers;
        if (readerArr != null) {
            for (Reader reader : readerArr) {
                // A ReaderException from one reader only moves on to the next.
                try {
                    return reader.decode(binaryBitmap, this.hints);
                } catch (ReaderException unused) {
                }
            }
            Map<DecodeHintType, ?> map = this.hints;
            if (map != null && map.containsKey(DecodeHintType.ALSO_INVERTED)) {
                // Invert the image and try every reader once more
                BitMatrix matrix = binaryBitmap.getBlackMatrix();
                int[] bits = matrix.bits;
                for (int i = 0; i < bits.length; i++) {
                    // XOR with -1 flips every bit of each word, in place in the matrix the bitmap
                    // returned, so the second pass sees an inverted image.
                    matrix.bits[i] = bits[i] ^ -1;
                }
                for (Reader reader2 : this.readers) {
                    try {
                        return reader2.decode(binaryBitmap, this.hints);
                    } catch (ReaderException unused2) {
                    }
                }
            }
        }
        // Reached when no readers were built, or when every attempt, including the inverted pass,
        // failed.
        throw NotFoundException.getNotFoundInstance();
    }

    public void setHints(Map<DecodeHintType, ?> map) {
        this.hints = map;
        // Only the presence of TRY_HARDER matters, not its value.
        boolean tryHarder = map != null && map.containsKey(DecodeHintType.TRY_HARDER);
        Collection collection = map == null ? null : (Collection) map.get(DecodeHintType.POSSIBLE_FORMATS);
        ArrayList readers = new ArrayList();
        if (collection != null) {
            boolean addOneDReader = collection.contains(BarcodeFormat.UPC_A) || collection.contains(BarcodeFormat.UPC_E) || collection.contains(BarcodeFormat.EAN_13) || collection.contains(BarcodeFormat.EAN_8) || collection.contains(BarcodeFormat.CODABAR) || collection.contains(BarcodeFormat.CODE_39) || collection.contains(BarcodeFormat.CODE_93) || collection.contains(BarcodeFormat.CODE_128) || collection.contains(BarcodeFormat.ITF) || collection.contains(BarcodeFormat.RSS_14) || collection.contains(BarcodeFormat.RSS_EXPANDED);
            // Without TRY_HARDER the one-dimensional reader goes first; with it, the reader goes
            // after all the two-dimensional readers. For example, formats {QR_CODE, EAN_13} give
            // [MultiFormatOneDReader, QRCodeReader], or with TRY_HARDER [QRCodeReader,
            // MultiFormatOneDReader].
            if (addOneDReader && !tryHarder) {
                readers.add(new MultiFormatOneDReader(map));
            }
            if (collection.contains(BarcodeFormat.QR_CODE)) {
                readers.add(new QRCodeReader());
            }
            if (collection.contains(BarcodeFormat.DATA_MATRIX)) {
                readers.add(new DataMatrixReader());
            }
            if (collection.contains(BarcodeFormat.AZTEC)) {
                readers.add(new AztecReader());
            }
            if (collection.contains(BarcodeFormat.PDF_417)) {
                readers.add(new PDF417Reader());
            }
            if (collection.contains(BarcodeFormat.MAXICODE)) {
                readers.add(new MaxiCodeReader());
            }
            if (addOneDReader && tryHarder) {
                readers.add(new MultiFormatOneDReader(map));
            }
        }
        // A null map, a missing POSSIBLE_FORMATS entry, or formats that match none of the above
        // all fall back to every reader, again placing the one-dimensional reader according to
        // TRY_HARDER.
        if (readers.isEmpty()) {
            if (!tryHarder) {
                readers.add(new MultiFormatOneDReader(map));
            }
            readers.add(new QRCodeReader());
            readers.add(new DataMatrixReader());
            readers.add(new AztecReader());
            readers.add(new PDF417Reader());
            readers.add(new MaxiCodeReader());
            if (tryHarder) {
                readers.add(new MultiFormatOneDReader(map));
            }
        }
        this.readers = (Reader[]) readers.toArray(EMPTY_READERS);
    }
}
