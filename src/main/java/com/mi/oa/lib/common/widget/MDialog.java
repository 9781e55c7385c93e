/*
 * Builds a custom-layout dialog with a title, a message, an optional title image, an optional
 * close icon and up to two buttons. Callers chain the Builder setters and then call create().
 * create() inflates the layout, fills in the views and shows only the buttons whose text is
 * non-null, then applies the cancelable flag. Builder values are read only inside create(), so
 * setters called afterwards do not touch a dialog already built. Button clicks only forward to the
 * supplied listeners with the dialog and a DialogInterface button constant; nothing in create()
 * dismisses the dialog on a click.
 */
package com.mi.oa.lib.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.oa.lib.common.R;

public class MDialog extends Dialog {

    public MDialog(final Context context) {
        super(context);
    }

    public MDialog(final Context context, final int theme) {
        super(context, theme);
    }

    public MDialog(final Context context,  final boolean cancelable,
            final OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context mContext;
        private String mTitle;
        /**
         * When false, create() leaves the close icon as the layout defines it.
         */
        private boolean isRightShow=false;
        private boolean mCancelable = true;
        private String mMessage;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        /**
         * Drawable resource for the title; zero means none, and create() then shows mTitle as
         * text.
         */
        private int mTitleImageId;

        private DialogInterface.OnClickListener mNegativeButtonListener;
        private DialogInterface.OnClickListener mPositiveButtonListener;

        public Builder(final Context context) {
            this.mContext = context;
        }

        /**
         * Unlike the other setters this returns nothing, so it cannot sit inside a chain. In
         * create() the flag controls both back-key and outside-touch cancelling.
         */
        public void setCancelable(final boolean cancelable) {
            mCancelable = cancelable;
        }

        public Builder setTitle(final String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setRightCancel(final boolean isRight) {
            this.isRightShow = isRight;
            return this;
        }

        /**
         * A non-zero id replaces the title text: create() clears the text and uses this resource
         * as the title view's background, so mTitle is not shown.
         */
        public Builder setTitleImage(final int imageId) {
            this.mTitleImageId = imageId;
            return this;
        }


        public Builder setMessage(final String message) {
            this.mMessage = message;
            return this;
        }

        /**
         * With a null listener the button still shows this text, but create() attaches no click
         * handler to it.
         */
        public Builder setPositiveButton(final String text, final DialogInterface.OnClickListener listener) {
            this.mPositiveButtonText = text;
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(final String text, final DialogInterface.OnClickListener listener) {
            this.mNegativeButtonText = text;
            this.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * Each call inflates a fresh layout and returns a new MDialog, so one Builder can produce
         * several dialogs with the same settings.
         */
        public MDialog create() {
            final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MDialog dialog = new MDialog(mContext, R.style.miDialog);
            final View layout = inflater.inflate(R.layout.mi_custom_dialog, null);

            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            // set the dialog title
            if (mTitleImageId != 0) {
                ((TextView) layout.findViewById(R.id.zf_dialog_title)).setText("");
                ((TextView) layout.findViewById(R.id.zf_dialog_title)).setBackgroundResource(mTitleImageId);
            } else {
                ((TextView) layout.findViewById(R.id.zf_dialog_title)).setText(mTitle);
            }
            // The close icon calls cancel() directly, and that call is not gated by setCancelable.
            // It therefore cancels even when mCancelable is false and fires any cancel listener
            // the caller sets on the returned dialog.
            if(isRightShow){
                final ImageView ivRight =(ImageView) layout.findViewById(R.id.iv_dialog_cancel);
                ivRight.setVisibility(View.VISIBLE);
                ivRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.cancel();
                    }
                });
            }
            // set the content message
            ((TextView) layout.findViewById(R.id.zf_dialog_content)).setText(mMessage);
            // if have neagtive and positive button
            if (mPositiveButtonText != null && mNegativeButtonText != null) {
                // Both texts set: both buttons show. For example, setPositiveButton("OK", l) with
                // setNegativeButton("Cancel", null) shows two buttons, but only OK reacts, calling
                // l.onClick(dialog, BUTTON_POSITIVE).
                final TextView btnPositive = (TextView) layout.findViewById(R.id.btn_positive);
                btnPositive.setText(mPositiveButtonText);
                if (mPositiveButtonListener != null) {
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }

                final TextView btnNegative = (TextView) layout.findViewById(R.id.btn_negative);
                btnNegative.setText(mNegativeButtonText);
                if (mNegativeButtonListener != null) {
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else if (mPositiveButtonText != null && mNegativeButtonText == null) {
                // Positive text only: the negative button is set to GONE, so it takes no space in
                // the layout.
                final Button btnPositiveByOnly = (Button) layout.findViewById(R.id.btn_positive);
                btnPositiveByOnly.setText(mPositiveButtonText);
                if (mPositiveButtonListener != null) {
                    btnPositiveByOnly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
                ((Button) layout.findViewById(R.id.btn_negative)).setVisibility(View.GONE);
            } else if (mPositiveButtonText == null && mNegativeButtonText != null) {
                ((Button) layout.findViewById(R.id.btn_positive)).setVisibility(View.GONE);
                // Negative text only: the positive button was just hidden, leaving this one as the
                // sole button.
                final Button btnNegativeByOnly = (Button) layout.findViewById(R.id.btn_negative);
                btnNegativeByOnly.setText(mNegativeButtonText);
                if (mNegativeButtonListener != null) {
                    btnNegativeByOnly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else if (mPositiveButtonText == null && mNegativeButtonText == null) {
                ((Button) layout.findViewById(R.id.btn_positive)).setVisibility(View.GONE);
                ((Button) layout.findViewById(R.id.btn_negative)).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            // Dialog.setCancelable governs back-key cancelling; with the default true, both the
            // back key and outside taps close the dialog.
            dialog.setCancelable(mCancelable);
            // Outside-touch cancelling follows the same cancelable setting.
            dialog.setCanceledOnTouchOutside(mCancelable);
            return dialog;
        }
    }
}
