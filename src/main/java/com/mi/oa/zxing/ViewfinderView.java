/*
 * Draws the scan overlay over the camera preview. Four translucent black bands cover the canvas
 * around CameraManager's framing square, and an orange four-pixel outline marks the square.
 * drawViewfinder only invalidates the view to trigger onDraw. Nothing is drawn until
 * setCameraManager has been called.
 */
package com.mi.oa.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mi.oa.zxing.camera.CameraManager;

/**
 * Darkens the preview outside the scan square and draws the square's border.
 */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Before setCameraManager the view stays transparent.
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setStyle(Paint.Style.FILL);
        // Alpha 0x60 is 96 of 255, about 38 % black.
        paint.setColor(0x60000000);
        // Bands above, left of, right of and below the square tile the canvas; the side bands
        // reach one row past frame.bottom so they meet the bottom band.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the square's edges, so two pixels fall inside and two outside.
        paint.setStrokeWidth(4);
        paint.setColor(Color.parseColor("#FF6700"));
        canvas.drawRect(frame, paint);
    }
}
