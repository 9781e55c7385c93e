/*
 * An image span for static emoji that centres its drawable vertically on the text, not on the
 * baseline. It lifts the drawable further when the line has no room below the baseline.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * 表情图片类
 */

public class CustomImageSpan extends ImageSpan {

    public CustomImageSpan(Drawable b) {
        super(b);
    }

    public CustomImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    /**
     * 调整绘制位置的方法
     *
     * @param canvas
     * @param text
     * @param start
     * @param end
     * @param x
     * @param top
     * @param y
     * @param bottom
     * @param paint
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The middle of the ascent-to-descent band minus half the image height; with baseline 100,
        // ascent -30, descent 8 and a 40 px image this gives 178/2 - 20 = 69.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        // When the line bottom is the baseline itself, there is no space below it, so the image
        // moves up by half the descent.
        if (bottom == y) {
            transY -= (fm.descent / 2);
        }
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
