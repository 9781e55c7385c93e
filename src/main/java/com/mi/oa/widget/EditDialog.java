/*
 * Builds an input dialog with a title, an optional text field with a clear button, an optional
 * description, and cancel and confirm buttons. Builder only stores values. build() inflates the
 * layout and applies each value only when it differs from its default, so unset texts, colors and
 * gravity keep what the layout defines. Both buttons dismiss the dialog first and then notify an
 * optional OnButtonClickListener; the confirm callback receives the field's current text. show()
 * stretches the window to the screen width each time, and dismiss() hides the soft keyboard before
 * closing.
 */
package com.mi.oa.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.util.StringUtil;

public class EditDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.build(), which inflates and wires the content
     * view; the dialog uses the shared dialog theme.
     */
    private EditDialog(Context context) {
        super(context, R.style.imCommonDialogTheme);
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog spans the full screen width. The decor background is made transparent so
            // only the inflated layout's own background shows.
            lp.width = DisplayUtil.getScreenWidth();
            window.setAttributes(lp);
            window.getDecorView().setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public void dismiss() {
        // 隐藏输入法
        Window window = getWindow();
        if (window != null) {
            // The keyboard is hidden through the focused view's window token, fetched before
            // super.dismiss() removes the window. With no focused view, nothing is hidden.
            View focus = window.getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // Window sizing runs before every show, so a dialog shown again is resized again.
        initWindow();
        super.show();
    }

    public static class Builder {

        /**
         * Sentinel meaning no title gravity was chosen, so build() leaves the layout's own gravity
         * in place.
         */
        private static final int INVALID_GRAVITY = Integer.MAX_VALUE;
        private Context context;
        private CharSequence title;
        /**
         * Color fields left at 0 count as unset and build() skips them. As a result, a fully
         * transparent color, whose value is 0, cannot be applied through the builder.
         */
        private int titleColor;
        private int titleGravity = INVALID_GRAVITY;
        private CharSequence editText;
        private int editTextColor;
        /**
         * When false, build() hides the field and attaches neither the length limit nor the text
         * watcher, so the clear icon keeps its layout visibility.
         */
        private boolean editVisiable = true;
        private CharSequence editHintText;
        private int editHintTextColor;
        private CharSequence descText;
        private int descTextColor;

        private CharSequence cancelText;
        private int cancelTextColor;
        private boolean mShowOneBtn = false;

        private CharSequence confirmText;
        private int confirmTextColor;
        private OnButtonClickListener buttonClickListener;

        /**
         * Maximum number of characters for the field; 0 or a negative value means no limit.
         */
        private int wordMsgLenLimit;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置标题内容
         *
         * @param title
         * @return
         */
        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * 设置标题颜色
         *
         * @param color
         * @return
         */
        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        /**
         * 设置标题位置
         */
        public Builder titleGravity(TITLE_GRAVITY gravity) {
            // start maps to START with vertical centering and center maps to CENTER. end, handled
            // by the default branch, maps to END with vertical centering.
            switch (gravity) {
                case start:
                    this.titleGravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    break;
                case center:
                    this.titleGravity = Gravity.CENTER;
                    break;
                default:
                    this.titleGravity = Gravity.END | Gravity.CENTER_VERTICAL;
                    break;
            }
            return this;
        }

        /**
         * 设置输入框颜色
         *
         * @param color
         * @return
         */
        public Builder editTextColor(int color) {
            this.editTextColor = color;
            return this;
        }

        /**
         * 设置输入框内容
         *
         * @param editText
         * @return
         */
        public Builder editText(CharSequence editText) {
            this.editText = editText;
            return this;
        }

        /**
         * 设置输入框不可见
         */
        public Builder setEditGone() {
            editVisiable = false;
            return this;
        }

        /**
         * 设置输入框提示语
         *
         * @param editHintText
         * @return
         */
        public Builder editHintText(CharSequence editHintText) {
            this.editHintText = editHintText;
            return this;
        }

        /**
         * 设置输入框提示颜色
         *
         * @param color
         * @return
         */
        public Builder editHintTextColor(int color) {
            this.editHintTextColor = color;
            return this;
        }

        /**
         * 设置描述内容
         *
         * @param descText
         * @return
         */
        public Builder descText(CharSequence descText) {
            this.descText = descText;
            return this;
        }

        /**
         * 设置描述颜色
         *
         * @param color
         * @return
         */
        public Builder descTextColor(int color) {
            this.descTextColor = color;
            return this;
        }

        /**
         * 设置取消按钮文字
         *
         * @param cancelText
         * @return
         */
        public Builder cancelText(CharSequence cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * 设置取消按钮文字颜色
         *
         * @param color
         * @return
         */
        public Builder cancelTextColor(int color) {
            this.cancelTextColor = color;
            return this;
        }

        /**
         * 只展示一个确定按钮
         *
         * @param showOneBtn true 只展示一个确定按钮
         * @return
         */
        public Builder showOneBtn(boolean showOneBtn) {
            mShowOneBtn = showOneBtn;
            return this;
        }

        /**
         * 设置确定按钮文字内容
         *
         * @param confirmText
         * @return
         */
        public Builder confirmText(CharSequence confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        /**
         * 设置确定按钮文字颜色
         *
         * @param color
         * @return
         */
        public Builder confirmTextColor(int color) {
            this.confirmTextColor = color;
            return this;
        }

        /**
         * 设置按钮点击监听
         *
         * @param listener
         * @return
         */
        public Builder buttonClickListener(OnButtonClickListener listener) {
            this.buttonClickListener = listener;
            return this;
        }

        /**
         * 输入框输入的最大字符数
         */
        public Builder wordMsgLenLimit(int wordMsgLenLimit) {
            this.wordMsgLenLimit = wordMsgLenLimit;
            return this;
        }

        public EditDialog build() {
            // Each call creates a new dialog and inflates a fresh layout, so one builder can
            // produce several independent dialogs with the same settings.
            final EditDialog dialog = new EditDialog(context);
            View contentView = LayoutInflater.from(context).inflate(R.layout.im_edit_dialog, null);
            dialog.setContentView(contentView);

            // 初始化标题
            if (!StringUtil.isEmpty(title)) {
                // With an empty title the title view is left untouched and keeps the layout's
                // text.
                TextView tvTitle = contentView.findViewById(R.id.tv_title);
                tvTitle.setText(title);
                if (titleColor != 0) {
                    tvTitle.setTextColor(titleColor);
                }
                if (titleGravity != INVALID_GRAVITY) {
                    tvTitle.setGravity(titleGravity);
                }
            }
            // 初始化编辑框
            final EditText etEdit = contentView.findViewById(R.id.et_edit);
            // The clear icon empties the field. When the field is visible, the watcher below then
            // hides the icon again.
            final ImageView imageView = contentView.findViewById(R.id.iv_edit_delete);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etEdit.setText("");
                }
            });
            if (editTextColor != 0) {
                etEdit.setTextColor(editTextColor);
            }
            if (!StringUtil.isEmpty(editText)) {
                // The initial text is set before the watcher is attached, so it does not toggle
                // the clear icon. The cursor is placed after the text's last character.
                etEdit.setText(editText);
                etEdit.setSelection(editText.length());
            }
            if (!editVisiable) {
                etEdit.setVisibility(View.GONE);
                etEdit.clearFocus();
            } else {
                if (wordMsgLenLimit > 0) {
                    // For example, a limit of 20 stops typed input at 20 characters.
                    etEdit.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(wordMsgLenLimit)
                    });
                }
                etEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The clear icon is shown exactly while the field holds text, and this is
                        // re-checked after every edit.
                        if (!TextUtils.isEmpty(etEdit.getText())) {
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                });
            }
            // 初始化编辑框提示
            if (!StringUtil.isEmpty(editHintText)) {
                // The hint and hint color are applied even when the field is hidden.
                etEdit.setHint(editHintText);
            }
            if (editHintTextColor != 0) {
                etEdit.setHintTextColor(editHintTextColor);
            }
            // 初始化描述内容
            if (!StringUtil.isEmpty(descText)) {
                // The description view becomes visible only when there is text; otherwise it keeps
                // its layout-defined visibility.
                TextView tvDesc = contentView.findViewById(R.id.tv_desc);
                tvDesc.setText(descText);
                if (descTextColor != 0) {
                    tvDesc.setTextColor(descTextColor);
                }
                tvDesc.setVisibility(View.VISIBLE);
            }
            // 初始化取消按钮
            TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
            // An empty cancel or confirm text keeps the layout's button label.
            if (!StringUtil.isEmpty(cancelText)) {
                tvCancel.setText(cancelText);
            }
            if (cancelTextColor != 0) {
                tvCancel.setTextColor(cancelTextColor);
            }
            // 初始化确认按钮
            TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
            if (!StringUtil.isEmpty(confirmText)) {
                tvConfirm.setText(confirmText);
            }
            if (mShowOneBtn) {
                // With one button only the confirm view remains.
                tvCancel.setVisibility(View.GONE);
                contentView.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
            }
            if (confirmTextColor != 0) {
                tvConfirm.setTextColor(confirmTextColor);
            }
            // 监听
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal happens before the callback, so the listener runs after the
                    // keyboard is hidden and the dialog is closing.
                    dialog.dismiss();
                    if (buttonClickListener != null) {
                        buttonClickListener.onCancelClicked();
                    }
                }
            });
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (buttonClickListener != null) {
                        // The text is read at click time. When the field is hidden, this is the
                        // initial editText, or whatever the layout holds if none was set.
                        buttonClickListener.onConfirmClicked(etEdit.getText().toString());
                    }
                }
            });
            return dialog;
        }

        /**
         * Title alignment choices that titleGravity() translates into Gravity flags.
         */
        public enum TITLE_GRAVITY {
            start,
            center,
            end
        }
    }

    /**
     * Receives button clicks after the dialog has been dismissed; a builder without a listener
     * just closes the dialog.
     */
    public interface OnButtonClickListener {

        void onCancelClicked();

        void onConfirmClicked(String edit);

    }
}
