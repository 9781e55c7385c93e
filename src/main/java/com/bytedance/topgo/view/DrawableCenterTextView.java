/*
 * Centers a TextView's compound drawable and text together as one block. Before the normal draw it
 * shifts the canvas by half the leftover space: horizontally when there is a left drawable,
 * otherwise vertically when there is a top one.
 */
package com.bytedance.topgo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Index 0 is the left drawable and index 1 the top one, so a left drawable wins when both
        // are set.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // 左侧图标时水平居中，否则顶部图标时垂直居中
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                float drawablePadding = getCompoundDrawablePadding();
                float drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawablePadding + drawableWidth;
                // Example: view width 300, text 100, padding 10 and icon 40 give a block of 150,
                // so the canvas moves right by 75; a block wider than the view gives a negative
                // shift.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            } else {
                Drawable drawableTop = drawables[1];
                if (drawableTop != null) {
                    Rect bounds = new Rect();
                    getPaint().getTextBounds(getText().toString(), 0, getText().toString().length(), bounds);
                    // Uses the ink bounds of the text, which can be shorter than a full line
                    // height.
                    float textHeight = bounds.height();
                    float drawablePadding = getCompoundDrawablePadding();
                    float drawableHeight = drawableTop.getIntrinsicHeight();
                    float bodyHeight = textHeight + drawablePadding + drawableHeight;
                    canvas.translate(0, (getHeight() - bodyHeight) / 2);
                }
            }
        }
        // Drawn after the translate, so the superclass paints drawable and text at the shifted
        // origin.
        super.onDraw(canvas);
    }
}
