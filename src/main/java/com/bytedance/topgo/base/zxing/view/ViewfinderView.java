/*
 * Draws the scanner overlay on top of the camera preview: a dimmed mask around the framing
 * rectangle, a thin border, thick corner marks, a caption below the frame and a glowing scan line
 * that moves down. Colours and caption are read once from XML attributes in the constructor;
 * onDraw reads the framing rectangle from the CameraManager singleton on every pass. The scan line
 * position lives in static fields shared by every instance. Each onDraw advances the line and
 * schedules the next redraw of the frame area, which keeps the animation running.
 */
package com.bytedance.topgo.base.zxing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.topgo.R;
import com.bytedance.topgo.TopGoApplication;

import com.mi.oa.zxing.camera.CameraManager;
import unnamed.DisplayUtils;

/**
 * 自定义扫描界面，在相机顶部添加了扫描器遮盖层
 */
public final class ViewfinderView extends View {
    /**
     * Colour of the four rectangles drawn outside the framing rectangle.
     */
    public final int maskColor;
    /**
     * Read from the attributes but not drawn anywhere in onDraw.
     */
    public final int resultPointColor;
    /**
     * 扫描线的颜色
     */
    public final int cornerColor;

    /**
     * 扫描框边框颜色
     */
    public final int laserColor;

    /**
     * 四个角的颜色
     */
    public final int frameColor;

    /**
     * 扫描框下文字
     */
    public final String labelText;

    /**
     * 扫描框下文字颜色
     */
    public final int labelTextColor;
    /**
     * 取景器外的字体大小
     */
    public final float labelTextSize;
    /**
     * 扫描线当前的纵坐标
     */
    public static int scanLineY;
    /**
     * One Paint is reused by every drawing step, so each step sets its own colour, and the shader
     * is cleared after the scan line so later steps draw flat colour.
     */
    public final Paint paint;
    /**
     * Static, like scanLineY, so all instances share it; zero means not yet initialised, and
     * onDraw then sets it from the first framing rectangle it sees, keeping that value afterwards.
     */
    public static int scanAreaBottom;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The integer indexes passed to the getters below are positions in the
        // R.styleable.ViewfinderView array, and the second argument is the default used when the
        // attribute is absent.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewfinderView);
        // Initialize these once for performance rather than calling them every time in onDraw().
        cornerColor = a.getColor(5, 0x00FF00);
        frameColor = a.getColor(0, 0x00FF00);
        laserColor = a.getColor(1, 0xFFFFFF);

        a.getColor(8, 0xC0FFFF00);

        maskColor = a.getColor(6, 0x60000000);
        resultPointColor = a.getColor(7, 0xB0000000);
        labelTextColor = a.getColor(3, 0x90FFFFFF);
        labelText = a.getString(2);
        labelTextSize = a.getFloat(4, 36f);
        // Every value has already been copied into a field, so the TypedArray can be released
        // here.
        a.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * 将颜色的透明度替换为 0x20
     */
    public int toDimmedColor(int laserColor) {
        // Formats the colour as eight hex digits and swaps the first two (alpha) for 20; for
        // example 0xFF00FF00 becomes "ff00ff00", then "2000ff00", which parses to 0x2000FF00.
        // Because the new alpha is 0x20, the parsed value always fits in a positive int.
        String originalColorStr = String.format("%08x", laserColor);
        String dimmedColorStr = "20" + originalColorStr.substring(2);
        int dimmedColor = Integer.valueOf(dimmedColorStr, 16);
        return dimmedColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // When the camera has no framing rectangle yet, nothing is drawn and no redraw is
        // scheduled, so the scan animation stays stopped until something else invalidates the
        // view.
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        // Zero in either static field is the not-initialised marker, so the line starts at the
        // frame top.
        if (scanLineY == 0 || scanAreaBottom == 0) {
            //初次初始化
            scanLineY = frame.top;
            scanAreaBottom = frame.bottom;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(maskColor);
        // The +1 on right and bottom treats the frame edges as inclusive, so the four mask
        // rectangles stop exactly at the frame and do not cover it.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        //画扫描框边框
        paint.setColor(laserColor);
        // Four bars 2 px thick drawn inside the frame edges make up the border.
        canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
        canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
        canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
        canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

        // Each corner is two overlapping bars, 8 px thick and 40 px long, drawn flush with the
        // frame's outer corner.
        paint.setColor(frameColor);
        // Top-left
        canvas.drawRect(frame.left, frame.top, frame.left + 8, frame.top + 40, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + 40, frame.top + 8, paint);
        // Top-right
        canvas.drawRect(frame.right - 8, frame.top, frame.right, frame.top + 40, paint);
        canvas.drawRect(frame.right - 40, frame.top, frame.right, frame.top + 8, paint);
        // Bottom-left
        canvas.drawRect(frame.left, frame.bottom - 8, frame.left + 40, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - 40, frame.left + 8, frame.bottom, paint);
        // Bottom-right
        canvas.drawRect(frame.right - 8, frame.bottom - 40, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - 40, frame.bottom - 8, frame.right, frame.bottom, paint);

        // 画文字
        paint.setColor(labelTextColor);
        paint.setTextSize(labelTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text is centred on the frame's horizontal midpoint and its baseline sits 40 dp,
        // converted to pixels, below the frame bottom.
        canvas.drawText(labelText, frame.left + frame.width() / 2, frame.bottom + DisplayUtils.dp2px(TopGoApplication.appContext, 40.0F), paint);

        //画扫描线
        paint.setColor(cornerColor);
        LinearGradient linearGradient = new LinearGradient(frame.left,
                scanLineY,
                frame.left,
                scanLineY + 10,
                toDimmedColor(cornerColor),
                cornerColor,
                Shader.TileMode.MIRROR);
        // The radial gradient is centred on the middle of the 10 px line band and runs from the
        // full colour at the centre to the dimmed colour 360 px away, mirroring beyond that.
        RadialGradient radialGradient = new RadialGradient(frame.left + frame.width() / 2,
                scanLineY + 5,
                360F,
                cornerColor,
                toDimmedColor(cornerColor),
                Shader.TileMode.MIRROR);


        SweepGradient sweepGradient =
                new SweepGradient(frame.left + frame.width() / 2, scanLineY + 10, toDimmedColor(cornerColor),
                        cornerColor);
        ComposeShader composeShader = new ComposeShader(radialGradient, linearGradient, PorterDuff.Mode.ADD);
        // Only the radial gradient is installed on the paint; it colours the oval below.
        paint.setShader(radialGradient);
        // The oval is 10 px tall and inset 20 px from each side, and the line moves 5 px per pass;
        // with top 100 and bottom 400 it is drawn at 100, 105, … 400, then at 405 the test fails,
        // nothing is drawn and the line jumps back to 100.
        if (scanLineY <= scanAreaBottom) {
            canvas.drawOval(new RectF(frame.left + 20, scanLineY, frame.right - 20, scanLineY + 10), paint);
            scanLineY += 5;
        } else {
            scanLineY = frame.top;
        }
        // Clearing the shader here is needed because the next pass starts by drawing the mask with
        // this same paint, and a leftover shader would override its colour.
        paint.setShader(null);

        //每次移动只更新扫描框区域
        postInvalidateDelayed(10, frame.left, frame.top, frame.right, frame.bottom);
    }
}
