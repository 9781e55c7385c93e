/*
 * Builder collects a title, message, custom view, cancelable flag and up to three buttons.
 * create() then makes a new AlertDialog of this package and applies only what was set; show() does
 * the same and displays it.
 */
package com.xiaomi.passport.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The alert dialog of the account screens.
 */
public class AlertDialog extends android.app.AlertDialog {

    /**
     * Protected, so outside this package dialogs are made through the Builder or a subclass.
     */
    protected AlertDialog(Context context) {
        super(context);
    }

    /**
     * Builds an AlertDialog of this package; every setter returns this builder.
     */
    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mView;
        /**
         * Defaults to true, so a built dialog is cancelable unless setCancelable(false) was
         * called.
         */
        private boolean mCancelable = true;
        private CharSequence mPositiveText, mNegativeText, mNeutralText;
        private DialogInterface.OnClickListener mPositiveListener, mNegativeListener, mNeutralListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Resource-id setters resolve the text through Context.getText right away, keeping any
         * styling in the string resource.
         */
        public Builder setTitle(int titleId) {
            return setTitle(mContext.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(mContext.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * Button text is resolved now; a null listener still gives a button, which only closes the
         * dialog when pressed.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveText = mContext.getText(textId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mNegativeText = mContext.getText(textId);
            mNegativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            mNeutralText = mContext.getText(textId);
            mNeutralListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the current builder values; fields still null are
         * skipped, so the dialog keeps its own defaults for them.
         */
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(mContext);
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mView != null) {
                dialog.setView(mView);
            }
            // A button is added only when its text was set, so an unset button is absent rather
            // than blank.
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            if (mNeutralText != null) {
                dialog.setButton(BUTTON_NEUTRAL, mNeutralText, mNeutralListener);
            }
            // Applied unconditionally because the flag always has a value.
            dialog.setCancelable(mCancelable);
            return dialog;
        }

        /**
         * Returns the shown dialog so the caller can dismiss it later.
         */
        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
