/*
 * Decodes preview frames on the decode thread's looper, one message at a time. Each R.id.decode
 * message carries the raw frame bytes with its width and height in arg1 and arg2. The frame is
 * rotated from landscape to portrait and cropped to the viewfinder through CameraManager. ZXing's
 * MultiFormatReader then decodes it, and the outcome goes to the activity's handler as
 * decode_succeeded (with a thumbnail) or decode_failed. R.id.quit stops the looper.
 */
package com.mi.oa.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mi.oa.R;

import java.util.Map;

/**
 * Runs on the decode thread: decodes one preview frame and tells the capture handler the outcome.
 */
final class DecodeHandler extends Handler {

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader;
    /**
     * Once a quit has been handled this stays false, so frames still queued behind the quit
     * message are ignored.
     */
    private boolean running = true;

    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            running = false;
            // Quitting the looper makes Looper.loop return, which ends DecodeThread.run.
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        // The preview is landscape; the scanner is held in portrait, so rotate the frame first.
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rotates 90° clockwise: source pixel (x, y) lands in row x, column height - 1 - y
                // of an image height pixels wide. Example: width 4, height 3, pixel (0, 0) goes to
                // index 0 × 3 + 3 - 0 - 1 = 2. Only the first width × height bytes, the luminance
                // plane, are copied, and that is all the luminance source reads.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Width and height are swapped so they describe the rotated portrait frame passed to
        // buildLuminanceSource.
        int tmp = width;
        width = height;
        height = tmp;

        Result rawResult = null;
        PlanarYUVLuminanceSource source = activity.getCameraManager().buildLuminanceSource(rotated, width, height);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // not found in this frame
            } finally {
                // Resetting after every frame, found or not, keeps reader state from one frame out
                // of the next.
                multiFormatReader.reset();
            }
        }

        // Without an activity handler the outcome is dropped, and with it the next frame request,
        // so the loop stops.
        Handler handler = activity.getHandler();
        if (rawResult != null) {
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                // The thumbnail is rendered from the cropped luminance source, and copy gives the
                // activity its own mutable bitmap.
                int[] pixels = source.renderThumbnail();
                Bitmap thumbnail = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(),
                        Bitmap.Config.ARGB_8888);
                bundle.putParcelable("barcode_bitmap", thumbnail.copy(Bitmap.Config.ARGB_8888, true));
                message.setData(bundle);
                message.sendToTarget();
            }
        } else if (handler != null) {
            // A failure makes CaptureActivityHandler request the next preview frame.
            Message.obtain(handler, R.id.decode_failed).sendToTarget();
        }
    }
}
