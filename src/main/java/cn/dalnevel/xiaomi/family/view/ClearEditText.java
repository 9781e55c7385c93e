/*
 * Shows the delete icon as the right compound drawable whenever the field has text. A TextWatcher
 * refreshes it on every change. A touch released over the icon's horizontal band empties the
 * field, and the same watcher then removes the icon.
 */
package cn.dalnevel.xiaomi.family.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.dalnevel.xiaomi.family.R;

/**
 * An EditText with a clear button at its end while it holds text.
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Bounds must be set by hand because setCompoundDrawables, unlike the IntrinsicBounds
        // variant, draws with the drawable's own bounds.
        mClearDrawable = getResources().getDrawable(R.mipmap.icon_top_delete);
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // The first call covers text that is already present before the watcher is attached.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right slot.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit band lies between the start of the right padding plus icon and the plain right
        // padding; e.g. width 600, paddingRight 10, icon 40 gives x in (550, 590). Vertical
        // position is not checked.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
            // Returning true skips the EditText's own handling of this release, so the tap on the
            // icon only clears the text.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
