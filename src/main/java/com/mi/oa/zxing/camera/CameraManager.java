/*
 * Owns the device camera for the scanner as one process-wide instance made by init and read by
 * get. openDriver opens the default camera on a surface, picks the largest preview size and
 * continuous-picture focus where supported, then records the preview size the camera reports.
 * startPreview, requestPreviewFrame and stopPreview then drive frame delivery, and closeDriver
 * releases the camera. The two framing rectangles are computed lazily and cached. They are cleared
 * when a new preview size is read or the camera closes. Methods that touch shared state are
 * synchronized, so UI calls and camera callbacks see a consistent camera and preview state.
 */
package com.mi.oa.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Owns the camera for the scanner: opens it on a preview surface, hands single preview frames to a
 * handler and says which part of a frame lies inside the viewfinder.
 */
public final class CameraManager {

    /**
     * Null until init runs; get returns this field unchanged.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point previewSize;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context is kept so the static instance holds no activity; later init
            // calls keep the first instance.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // An already open camera is reused, so a repeated openDriver only rebinds the surface and
        // reapplies the parameters.
        Camera theCamera = camera;
        if (theCamera == null) {
            // Camera.open opens the first back-facing camera and returns null when the device has
            // none, which becomes the IOException.
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("No camera");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        Camera.Parameters parameters = theCamera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Chooses the size with the most pixels; on equal area the size listed first is
                // kept.
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        theCamera.setParameters(parameters);
        // The size is read back after setParameters so previewSize holds what the camera reports,
        // not what was asked for.
        Camera.Size size = theCamera.getParameters().getPreviewSize();
        previewSize = size == null ? null : new Point(size.width, size.height);
        // The cached preview rectangle depends on previewSize, so it is dropped and recomputed on
        // next use.
        framingRectInPreview = null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the pending one-shot callback keeps a requested frame from arriving after
            // the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame is sent to handler as message what, with width and height as args. */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            // A one-shot callback delivers only the next frame and is then cleared. Each decode
            // cycle therefore requests its own frame, which paces capture to decode speed. The
            // request does nothing when the camera is closed or not previewing.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (handler != null && previewSize != null) {
                        // arg1 and arg2 carry the landscape preview width and height, which
                        // DecodeHandler swaps after rotating.
                        handler.obtainMessage(message, previewSize.x, previewSize.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    /** The viewfinder square in screen coordinates: 5/8 of the shorter screen side, centred. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Example: a 1080 × 2340 screen gives side 675, left 202 and top 832, so the square is
            // (202, 832, 877, 1507).
            int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
            int left = (dm.widthPixels - side) / 2;
            int top = (dm.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The viewfinder square in the coordinates of a preview frame turned upright (the camera
     * delivers landscape frames; the decoder rotates them to portrait first).
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            if (previewSize == null) {
                return null;
            }
            Rect rect = new Rect(getFramingRect());
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenShort = Math.min(dm.widthPixels, dm.heightPixels);
            int screenLong = Math.max(dm.widthPixels, dm.heightPixels);
            // The camera frame is landscape, so after rotation its width is the preview's y and
            // its height its x.
            int frameWidth = previewSize.y;
            int frameHeight = previewSize.x;
            rect.left = rect.left * frameWidth / screenShort;
            rect.right = rect.right * frameWidth / screenShort;
            rect.top = rect.top * frameHeight / screenLong;
            // Example: screen 1080 × 2340, preview 1920 × 1080 and the square above. frameWidth is
            // 1080 and frameHeight 1920, so left and right stay 202 and 877. top becomes 832 ×
            // 1920 / 2340 = 682 and bottom 1507 × 1920 / 2340 = 1236.
            rect.bottom = rect.bottom * frameHeight / screenLong;
            rect.intersect(0, 0, frameWidth, frameHeight);
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        // With no preview size yet, or an empty crop, the whole frame is handed to the decoder.
        if (rect == null || rect.isEmpty()) {
            return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
