/*
 * Draws a tab item as an icon with a centered label below it, fading from a grey label and plain
 * icon to a version tinted with the app color. The fade level mAlpha, from 0 to 1, is set through
 * setIconAlpha and kept across instance-state save and restore. onMeasure must run before onDraw,
 * because it computes the icon rectangle that drawing and label placement use. Each draw paints
 * the plain icon, then both label layers with complementary alpha, and then an offscreen bitmap
 * holding the tinted icon.
 */
package com.mi.oa.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mi.oa.R;
import com.mi.oa.lib.common.util.DensityUtils;

public class MainTabView extends View {
    private Bitmap mIconBitmap;
    private Paint mPaint;
    private String mText = "";
    private int mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
            getResources().getDisplayMetrics());

    private float mAlpha;
    private static final String INSTANCE_STATUS = "instance_status";
    private static final String STATUS_ALPHA = "status_alpha";
    private Rect mIconRect;
    private int mColor = getResources().getColor(R.color.app_blue);
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private Paint mTextPaint;
    private Rect mTextBound;
    private int mIconWidth;
    private int mIconHeight;


    public MainTabView(Context context) {
        this(context, null);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public MainTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainTabView);
        // The icon is always drawn as a 24 dp square, whatever the bitmap's own size.
        mIconHeight = DensityUtils.dip2px(context, 24);
        mIconWidth = mIconHeight;
        int n = a.getIndexCount();

        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.MainTabView_mtv_icon:
                    // The icon attribute must be a bitmap drawable, because it is cast to
                    // BitmapDrawable.
                    mIconBitmap = ((BitmapDrawable) a.getDrawable(attr)).getBitmap();
                    break;
                case R.styleable.MainTabView_mtv_text:
                    mText = a.getString(attr);
                    break;
            }
        }
        a.recycle();
        mTextBound = new Rect();
        mTextPaint = new Paint();
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(0xFF555555);
        // The label bounds are measured once here, at 12 sp, and reused for layout and drawing.
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBound);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int bitmapX = getMeasuredWidth() / 2 - mIconWidth / 2;
        // The icon and label form one block centered vertically, with the icon centered
        // horizontally. For example, a 120x150 view with a 72 px icon and 30 px text gives an icon
        // rect from 24,24 to 96,96.
        int txetX = (getMeasuredHeight() / 2) - (mIconHeight + mTextBound.height()) / 2;
        mIconRect = new Rect(bitmapX, txetX, mIconWidth + bitmapX, mIconHeight + txetX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mIconBitmap, null, mIconRect, null);

        // Rounding up maps 0..1 onto 0..255. For example, 0.5 gives 128, so the grey label is
        // drawn at 127 and the tinted label at 128, together reaching full opacity.
        int alphaInt = (int) Math.ceil(255 * mAlpha);
        setupTargetBitmap(alphaInt);
        drawSourceText(canvas, alphaInt);
        drawTargetText(canvas, alphaInt);

        // The tinted icon layer goes last, over the plain icon drawn first.
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    /**
     * 设置变色区域文本
     *
     * @param canvas
     * @param alpha
     */
    private void drawTargetText(Canvas canvas, int alpha) {
        mTextPaint.setColor(mColor);
        mTextPaint.setAlpha(alpha);
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setAntiAlias(true);

        // The first value is the left edge that centers the label; the second is its baseline, one
        // text height below the icon's bottom.
        int txetY = getMeasuredWidth() / 2 - mTextBound.width() / 2;
        int x = mIconRect.bottom + mTextBound.height();
        canvas.drawText(mText, txetY, x, mTextPaint);
    }

    /**
     * 设置不变色区域文本
     *
     * @param canvas
     * @param alpha
     */
    private void drawSourceText(Canvas canvas, int alpha) {
        mTextPaint.setColor(0xFF9A9A9A);
        mTextPaint.setAlpha(255 - alpha);
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setAntiAlias(true);
        int txetY = getMeasuredWidth() / 2 - mTextBound.width() / 2;
        int x = mIconRect.bottom + mTextBound.height();
        canvas.drawText(mText, txetY, x, mTextPaint);
    }

    private void setupTargetBitmap(int aAlphaInt) {
        // A full-size layer is created for each draw. First a rect of the tint color at the given
        // alpha fills the icon area. The icon is then drawn over it with DST_IN, which keeps the
        // tint only where the icon has coverage, scaled by the icon's own alpha.
        mBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mPaint = new Paint();
        mPaint.setColor(mColor);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setAlpha(aAlphaInt);
        mCanvas.drawRect(mIconRect, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Alpha is reset to opaque so that only the icon's pixels, not the fade level, shape the
        // mask.
        mPaint.setAlpha(0xFF);
        mCanvas.drawBitmap(mIconBitmap, null, mIconRect, mPaint);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key so it can be unwrapped on restore.
        bundle.putParcelable(INSTANCE_STATUS, super.onSaveInstanceState());
        bundle.putFloat(STATUS_ALPHA, mAlpha);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mAlpha = bundle.getFloat(STATUS_ALPHA);
            // Only bundles are unwrapped; any other state is passed to the superclass unchanged.
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATUS));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Expects 0 for untinted through 1 for fully tinted, and can be called from any thread.
     */
    public void setIconAlpha(float alpha) {
        this.mAlpha = alpha;
        invalidateView();
    }

    private void invalidateView() {
        // Uses invalidate() on the main thread and postInvalidate() elsewhere, which queues the
        // redraw onto the UI thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
