/*
 * Connects a scanning screen's SurfaceHolder lifecycle to the shared CameraManager and a
 * CaptureDecoder that is created lazily. When the surface is created, the driver is opened once,
 * guarded by surfaceReady. The first successful open builds the decoder with the current
 * viewfinder and listener. Decode results come back through a DecodeListener, which applies this
 * object's timer, beep and vibrate settings before passing the result to its subclass. A click
 * listener toggles the torch and keeps flashOn and the button icon in step.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bytedance.topgo.base.zxing.view.ViewfinderView;
import com.mi.oa.R;

import java.io.IOException;

public class CaptureSurface implements SurfaceHolder.Callback {

    public DecodeHandler decodeWorker;
    public CaptureDecoder decoder;
    public Activity activity;
    public View root;

    public ViewfinderView viewfinder;

    public boolean surfaceReady;
    public boolean vibrate;

    public DecodeListener handler;

    public CaptureSurface(Activity activity, View root, DecodeListener listener) {
        this.activity = activity;
        this.root = root;
        this.handler = listener;
    }

    /** Called when the surface view is created. */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // surfaceReady stops a repeated surfaceCreated from reopening the driver until
        // surfaceDestroyed clears it.
        if (!surfaceReady) {
            surfaceReady = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    public final void initCamera(SurfaceHolder surfaceHolder) {
        // If the driver fails to open with an IOException or RuntimeException, the method returns
        // before the decoder is created.
        try {
            CameraManager.instance.openDriver(surfaceHolder);
        } catch (IOException ioe) { return; } catch (RuntimeException e) { return; }
        // The decoder is built only once, so viewfinder and handler must be set before the first
        // successful open; later changes do not reach it.
        if (decoder == null) {
            decoder = new CaptureDecoder(viewfinder, handler, null, null);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {}

    public InactivityTimer mInactivityTimer;
    public MediaPlayer mediaPlayer;
    public boolean playBeep;

    private static final long VIBRATE_DURATION = 200L;

    /**
     * Rewinds the beep after each play so the next start() plays it from the beginning.
     */
    public final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) { mediaPlayer.seekTo(0); }
    };

    /**
     * setEntry must be called before a decode result arrives, because handleDecode reads the
     * entry's timer, beep, vibrate and activity fields. handleFailed does not touch the entry.
     */
    public static abstract class DecodeListener implements CaptureDecoder.DecodeCallback {
        private CaptureSurface entry;
        @Override
        public void handleDecode(Result2 rawResult, Bitmap barcode) {
            entry.mInactivityTimer.onActivity();
            if (entry.playBeep && entry.mediaPlayer != null) { entry.mediaPlayer.start(); }
            if (entry.vibrate) {
                // Vibrates for VIBRATE_DURATION, which is 200 ms.
                Vibrator vibrator = (Vibrator) entry.activity.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(VIBRATE_DURATION);
            }
            onSuccess(rawResult);
        }

        @Override
        public void handleFailed() {
            onFailed();
        }

        public abstract void onSuccess(Result2 result);
        public abstract void onFailed();

        public void setEntry(CaptureSurface entry) { this.entry = entry; }
    }

    public boolean flashOn;
    public ImageButton flashButton;
    /** Toggles the torch and updates the button icon. */
    public View.OnClickListener flash = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Asks for the opposite of flashOn. If setTorch returns false, a short centered
                // toast is shown and flashOn and the icon stay unchanged.
                if (!CameraManager.instance.setTorch(!flashOn)) {
                    Toast toast = Toast.makeText(activity, "暂时无法开启闪光灯", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                if (flashOn) {
                    flashButton.setImageResource(R.drawable.flash_off);
                    flashOn = false;
                } else {
                    flashButton.setImageResource(R.drawable.flash_on);
                    flashOn = true;
                }
            } catch (Exception e) {e.printStackTrace();}
        }
    };
}
