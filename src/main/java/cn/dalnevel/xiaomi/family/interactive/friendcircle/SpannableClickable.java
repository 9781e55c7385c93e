/*
 * Base class for clickable text spans that draw in one fixed color with no underline or shadow;
 * subclasses supply onClick, which serves both ClickableSpan and View.OnClickListener.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.dalnevel.xiaomi.family.R;

/**
 * 处理点击事件的类
 */
public abstract class SpannableClickable extends ClickableSpan implements View.OnClickListener {
    private int textColor;

    private int DEFAULT_COLOR_ID = R.color.color_8290AF;

    public SpannableClickable(int color) {
        textColor = color;
    }

    public SpannableClickable(Context context) {
        // Resolves the default color resource once, at construction. The int constructor instead
        // expects a color value that is already resolved, not a resource id.
        textColor = context.getResources().getColor(DEFAULT_COLOR_ID);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Runs after super, so this fixed color replaces the link color that ClickableSpan sets.
        ds.setColor(textColor);
        ds.setUnderlineText(false); //去掉下划线
        ds.clearShadowLayer();
    }
}
