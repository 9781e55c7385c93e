/*
 * Runs the scan loop as a cycle of single frame requests between the camera, DecodeThread and the
 * activity. The camera sends one preview frame to the decode thread's handler as R.id.decode. That
 * handler answers here with decode_succeeded or decode_failed; a failure asks for the next frame,
 * and a success hands the result to the activity and stops the loop until restart_preview arrives.
 * state is SUCCESS when no frame is requested, PREVIEW while one is outstanding, and DONE after
 * quitSynchronously.
 */
package com.mi.oa.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mi.oa.R;
import com.mi.oa.zxing.camera.CameraManager;

import java.util.Collection;

/**
 * Runs on the UI thread: starts the preview and the decode thread, asks for frames until one
 * decodes, then hands the result to the activity.
 */
public final class CaptureActivityHandler extends Handler {

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;
    private State state;

    CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet,
                           CameraManager cameraManager) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
        decodeThread.start();
        // Starting in SUCCESS is what lets the restartPreviewAndDecode call below, which only acts
        // from SUCCESS, issue the first frame request.
        state = State.SUCCESS;
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // No new frame is requested here, so scanning stays paused until a restart_preview
            // message runs restartPreviewAndDecode.
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            // The thumbnail is optional: a message without a bundle, or without the key, passes
            // null to the activity.
            Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
            activity.handleDecode((Result) message.obj, barcode);
        } else if (message.what == R.id.decode_failed) {
            // Nothing in that frame: ask for the next one.
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        // The quit message makes the decode thread stop its looper; join waits at most 500 ms for
        // it to end.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
        // Drops results the decode thread posted before it stopped, so handleDecode or a new frame
        // request does not run after shutdown.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        // The guard keeps at most one frame request outstanding; a restart while in PREVIEW or
        // DONE does nothing.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            activity.drawViewfinder();
        }
    }
}
