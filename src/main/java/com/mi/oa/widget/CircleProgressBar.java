/*
 * Draws a circular progress ring with an optional percentage label and status icon. Each onDraw
 * paints a full white ring, then an orange arc sized by mProgress/mMaxProgress starting at 12
 * o'clock. When showNum is set, it also writes the percent text and shows either a done icon or an
 * in-progress icon. One Paint serves the ring, the arc and the text, so each draw resets its
 * stroke, style and color before each use. The progress setters request a redraw, while the max,
 * stroke width and label flag are only read on the next draw.
 */
package com.mi.oa.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mi.oa.R;
import com.mi.oa.lib.common.util.DensityUtils;

public class CircleProgressBar extends View {
    private static final String TAG = "CircleProgressBar";
    private final Context mContext;
    private int mMaxProgress = 100;
    private int mProgress = 100;
    private int mCircleLineStrokeWidth = 8; // 画圆所在的矩形区域的线条宽度
    private final int mTxtStrokeWidth = 2; // 进度文字的线条宽度
    private final RectF mRectF;
    private boolean showNum = true;
    private final Paint mPaint;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mRectF = new RectF();
        mPaint = new Paint();
        // Replaces the field's 8 px default with 9 dp converted to pixels for the current screen
        // density.
        mCircleLineStrokeWidth = DensityUtils.dip2px(context, 9);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int imgViewWidth = getWidth();
        int imgViewHeight = getHeight();

        if (imgViewWidth != imgViewHeight) {
            // A non-square view is reduced to its smaller side. Because the rect starts at 0,0,
            // the ring sits in the top-left square: 300x200 gives a 200x200 ring at the left.
            int min = Math.min(imgViewWidth, imgViewHeight);
            imgViewWidth = min;
            imgViewHeight = min;
        }

        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mCircleLineStrokeWidth);
        // A STROKE is centered on its path, so the rect below is inset by half the stroke to keep
        // the ring inside the view. With a 24 px stroke on a 200 px square, the path runs 12..188
        // and the painted edge covers 0..200. An odd width loses a pixel to integer division.
        mPaint.setStyle(Paint.Style.STROKE);
        // 矩形区域左上角的横坐标
        mRectF.left = mCircleLineStrokeWidth / 2;
        // 矩形区域右下角的横坐标
        mRectF.right = imgViewWidth - mCircleLineStrokeWidth / 2;
        // 矩形区域左上角的纵坐标
        mRectF.top = mCircleLineStrokeWidth / 2;
        // 矩形区域右下角的纵坐标
        mRectF.bottom = imgViewHeight - mCircleLineStrokeWidth / 2;
        canvas.drawArc(mRectF, -90, 360, false, mPaint); // 画外面的大圆环

        mPaint.setColor(Color.rgb(255, 102, 51));
        // The float cast keeps the ratio from truncating to 0. Progress 45 of 100 sweeps 162
        // degrees clockwise from -90, the top of the circle.
        canvas.drawArc(mRectF, -90, ((float) mProgress / mMaxProgress) * 360, false, mPaint); // 画上进度的大圆环

        if (showNum) {
            mPaint.setStrokeWidth(mTxtStrokeWidth);
            String strPercent = mProgress + "%";
            // Text size and positions scale with height. On a 200 px square the text is 50 px tall
            // with its baseline at 150, and the icon's top edge is at 40.
            int offset = imgViewHeight / 4;
            mPaint.setTextSize(offset);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);

            // The measured text width is halved and subtracted from the midline to center the
            // label horizontally.
            int x = (int) mPaint.measureText(strPercent, 0, strPercent.length()); // 测量字体大小
            int centerImgViewWidth = imgViewWidth / 2;
            // 进度的文字
            canvas.drawText(strPercent, centerImgViewWidth - x / 2, offset * 3, mPaint); // 画出进度百分比

            // The icon is chosen at draw time: the done image shows once progress reaches or
            // exceeds max.
            Bitmap bitmap;
            // 判断是完成还是未完成，来展示不同的图片
            if (mProgress >= mMaxProgress) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_update_done);
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_update);
            }
            // 进度图片
            if (bitmap != null) {
                // If decodeResource returns null the icon is simply skipped; otherwise it is
                // centered by its own width.
                int bitmapWidth = bitmap.getWidth();
                int offsetTop = imgViewHeight / 5;
                canvas.drawBitmap(bitmap, centerImgViewWidth - bitmapWidth / 2, offsetTop, new Paint());
            }
        }
    }

    /**
     * get progress max
     *
     * @return
     */
    public int getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * set progress max
     *
     * @param maxProgress
     */
    public void setMaxProgress(int maxProgress) {
        this.mMaxProgress = maxProgress;
    }

    /**
     * set curent progress,
     * in UI Thread,call invalidate()
     *
     * @param progress
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
        invalidate();
    }

    /**
     * set curent progress,
     * call postInvalidate();
     *
     * @param progress
     */
    public void setProgressNotInUiThread(int progress) {
        this.mProgress = progress;
        this.postInvalidate();
    }

    public int getmProgress() {
        return mProgress;
    }

    /**
     * set the circle line stroke width
     *
     * @param mCircleLineStrokeWidth
     */
    public void setmCircleLineStrokeWidth(int mCircleLineStrokeWidth) {
        // Takes pixels, not dp, and replaces the 9 dp set in the constructor. No redraw is
        // requested, so the change shows on the next draw.
        this.mCircleLineStrokeWidth = mCircleLineStrokeWidth;
    }

    /**
     * set the progeress number shown
     *
     * @param showNum
     */
    public void setShowNum(boolean showNum) {
        // Controls both the percent text and the status icon, not only the number.
        this.showNum = showNum;
    }

}
