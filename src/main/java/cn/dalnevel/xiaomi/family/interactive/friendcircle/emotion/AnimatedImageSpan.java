/*
 * A text span that draws the current frame of an AnimatedGifDrawable and keeps it moving. The
 * constructor posts a runnable on a Handler of the creating thread. Each run advances the frame
 * and reposts itself after that frame's duration, so the drawable's listener fires once per frame.
 * getSize and draw both use the current frame's bounds, so the span's width and height follow the
 * frame shown.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

/**
 * 动态表情Span
 */
public class AnimatedImageSpan extends DynamicDrawableSpan {
	
	/**
	 * Must be an AnimatedGifDrawable, because getDrawable and the frame loop cast it without a
	 * check.
	 */
	private Drawable mDrawable;
	
	public AnimatedImageSpan(Drawable d) {
		mDrawable = d;
		// The Handler binds to the Looper of the thread that builds the span, so frames advance on
		// that thread.
		final Handler mHandler = new Handler();
		//将各帧更新到控件显示
		Runnable runable = newFrameRunnable(mHandler, new WeakReference<AnimatedImageSpan>(this));
		mHandler.post(runable);
	}

	/**
	 * Builds the frame loop. It holds the span only weakly, so the loop ends once the span is collected.
	 */
	private static Runnable newFrameRunnable(final Handler mHandler, final WeakReference<AnimatedImageSpan> spanRef) {
		return new Runnable() {
			@Override
			public void run() {
				AnimatedImageSpan span = spanRef.get();
				// Once the span has been collected the runnable is not reposted, which ends the
				// loop.
				if (span == null) {
					return;
				}
				((AnimatedGifDrawable)span.mDrawable).nextFrame();
				// The delay is the duration of the frame just made current; a 100 ms frame stays
				// on screen 100 ms before the next step.
				mHandler.postDelayed(this, ((AnimatedGifDrawable)span.mDrawable).getFrameDuration());
			}
		};
	}

    /**
     * 获取当前帧的Drawable
     */
	@Override
	public Drawable getDrawable() {
		return ((AnimatedGifDrawable)mDrawable).getDrawable();
	}

	@Override
    public int getSize(Paint pain, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
        	// The line keeps the whole frame height above the baseline and nothing below it; a
        	// frame whose bounds bottom is 40 gives ascent and top of -40.
        	fm.ascent = -rect.bottom;
			fm.descent = 0;
			fm.top = fm.ascent;
			fm.bottom = 0;
        }
        // The span's width is the right edge of the frame's bounds.
        return rect.right;
    }
	
	@Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
            int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
		Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // Takes the midpoint of baseline+ascent and baseline+descent and subtracts half the frame
        // height, which centres the frame on the text.
        int transY = (y+fmPaint.descent+y+fmPaint.ascent)/2 - drawable.getBounds().bottom/2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
