/*
 * Handler that starts a DecodeThread bound to itself with the default decode hints and passes the
 * thread's outcome to a callback. A decode_succeeded message hands the Result2 from obj, along
 * with an optional barcode bitmap from the data bundle, to handleDecode. A decode_failed message
 * logs and calls handleFailed; any other message id is ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.mi.oa.R;

import java.util.Vector;

public class DecodeHandler extends Handler {
    public static final int STATE_IDLE = 0;
    public AlbumDecoder.DecodeCallback callback;

    public final DecodeThread decodeThread;

    public DecodeHandler(AlbumDecoder.DecodeCallback captureInterface, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.callback = captureInterface;
        decodeThread = new DecodeThread(this, null, null, DecodeHints.defaultHints);
        // The decoding thread starts as soon as the handler is constructed; there is no separate
        // start call.
        decodeThread.start();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.decode_succeeded:
                Bundle bundle = message.getData();
                // The bitmap is optional: a missing bundle or a missing key gives null, which
                // handleDecode receives as is.
                Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
                callback.handleDecode((Result2) message.obj, barcode);
                break;
            case R.id.decode_failed:
                Logger2.logDebug("AlbumActivityHandler");
                callback.handleFailed();
                break;
        }
    }
}
