/*
 * Builds a bottom-anchored custom alert with a title or title image, a message, and zero, one or
 * two buttons, through a fluent Builder. The setters only record values; create inflates the
 * layout, fills it from them, hides each button whose text was not set, and styles the window with
 * bottom gravity, a custom background, an animation and 95 percent of the screen width. Button
 * listeners receive the built dialog and the standard positive or negative constant, and a click
 * does not close the dialog by itself. The optional top-right icon cancels the dialog.
 */
package cn.dalnevel.xiaomi.family.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;

public class MDialog extends Dialog {

    public MDialog(Context context) {
        super(context);
    }

    public MDialog(Context context, int theme) {
        super(context, theme);
    }

    public MDialog(Context context, boolean cancelable,
                   OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context context;
        private String  mTitle;
        private String  mMessage;
        private String  mPositiveButtonText;
        private String  mNegativeButtonText;
        private int     mTitleImageId;

        private OnClickListener mPositiveButtonListener;
        private OnClickListener mNegativeButtonListener;

        /**
         * Defaults to true, so back presses and outside touches both cancel unless
         * setCancelable(false) is called; unlike the other setters, setCancelable does not return
         * the builder.
         */
        private boolean mCancelable = true;

        private boolean isRightShow = false;


        /**
         * Constructor using a context for this builder and the {@link MDialog} it
         * creates.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 点击点点击以外或者返回按钮是否能够返回
         *
         * @param cancelable
         */
        public void setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
        }


        /**
         * Set the Dialog title from String
         *
         * @param mTitle
         * @return
         */
        public Builder setTitle(String mTitle) {
            this.mTitle = mTitle;
            return this;
        }


        /**
         * 有右取消键
         *
         * @param isRight
         * @return
         */
        public Builder setRightCancel(boolean isRight) {
            this.isRightShow = isRight;
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param titleImageId
         * @return
         */
        public Builder setTitleImage(int titleImageId) {
            // A non-zero resource id switches the title to image mode in create; 0 means none, and
            // the text title is used instead.
            this.mTitleImageId = titleImageId;
            return this;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }


        /**
         * Set the positive button text and it's listener
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            // A null text hides the positive button in create even if a listener is given; text
            // with a null listener shows a button that does nothing when tapped.
            this.mPositiveButtonText = positiveButtonText;
            this.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.mNegativeButtonText = negativeButtonText;
            this.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public MDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Each create call builds a new dialog and view tree from the recorded values, so one
            // builder can produce several dialogs.
            final MDialog dialog = new MDialog(context, R.style.miDialog);
            View layout = inflater.inflate(R.layout.mi_custom_dialog, null);

            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            // set the dialog title
            if (this.mTitleImageId != 0) {
                ((TextView) layout.findViewById(R.id.zf_dialog_title)).setText("");
                // The text is cleared first so only the image, set as the title view's background,
                // shows; mTitle is ignored in this case.
                layout.findViewById(R.id.zf_dialog_title).setBackgroundResource(mTitleImageId);
            } else {
                ((TextView) layout.findViewById(R.id.zf_dialog_title)).setText(mTitle);
            }

            //右侧取消键
            if (isRightShow) {
                // The icon uses cancel rather than dismiss, so any cancel listener set on the
                // dialog runs.
                ImageView cancleImg = layout.findViewById(R.id.iv_dialog_cancel);
                cancleImg.setVisibility(View.VISIBLE);
                cancleImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();

                    }
                });
            }
            ((TextView) layout.findViewById(R.id.zf_dialog_content)).setText(mMessage);

            TextView positive = (TextView) layout.findViewById(R.id.btn_positive);


            TextView negative = (TextView) layout.findViewById(R.id.btn_negative);

            // Four cases by which texts are set: both shows both buttons, only one shows that
            // button and hides the other, and neither hides both, leaving just title and message.
            if (this.mPositiveButtonText != null && this.mNegativeButtonText != null) {
                positive.setText(this.mPositiveButtonText);
                if (mPositiveButtonListener != null) {
                    positive.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The listener gets the built dialog and BUTTON_POSITIVE; closing the
                            // dialog is up to the listener.
                            mPositiveButtonListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                        }
                    });
                }
                negative.setText(this.mNegativeButtonText);
                if (mNegativeButtonListener != null)
                    negative.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mNegativeButtonListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                        }
                    });
            } else if (this.mPositiveButtonText != null) {
                // if no negative button just set its visibility to GONE
                positive.setText(this.mPositiveButtonText);
                if (mPositiveButtonListener != null) {
                    positive.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mPositiveButtonListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                        }
                    });
                }
                negative.setVisibility(View.GONE);
            } else if (this.mNegativeButtonText != null) {
                // if no positive button just set its visibility to GONE
                positive.setVisibility(View.GONE);
                negative.setText(this.mNegativeButtonText);
                if (mNegativeButtonListener != null) {
                    negative.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mNegativeButtonListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                positive.setVisibility(View.GONE);
                negative.setVisibility(View.GONE);
            }


            dialog.setContentView(layout);
            // The outside-touch setting copies the same flag, so both follow setCancelable.
            dialog.setCancelable(mCancelable);

            dialog.setCanceledOnTouchOutside(mCancelable);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);  //dialog显示在底部
            window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_custom_dialog));  //设置窗口背景


            window.setWindowAnimations(R.style.dialogstyle);  //添加动画
            android.view.WindowManager.LayoutParams wl = window.getAttributes();
            // Width is 95 percent of the default display width, e.g. 1080 px gives 1026 px; height
            // wraps the content.
            wl.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.95);
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // verticalMargin is a fraction of the screen height, so 0.01 lifts the bottom-anchored
            // dialog about 1 percent, e.g. about 23 px on a 2340 px tall screen.
            wl.verticalMargin = 0.01f;
            window.setAttributes(wl);


            return dialog;
        }
    }
}
