/*
 * Builds and shows a one-off dialog from the fragment's arguments bundle.
 * AlertDialogFragmentBuilder.create packs the type, title and message into the arguments.
 * setPositiveButton and setNegativeButton then add button text resource ids to that same bundle.
 * onCreateDialog reads the bundle back to build either an indeterminate ProgressDialog or an
 * AlertDialog. Button texts therefore come back when the fragment is recreated, while the click
 * and dismiss listeners live only in fields of this instance.
 */
package com.xiaomi.passport.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A dialog of the account screens kept across rotation: an alert (type 1) with title, message and
 * buttons, or a progress dialog (type 2) with a message. Its listeners, plain objects, are not kept.
 */
public class SimpleDialogFragment extends DialogFragment {

    public static final int TYPE_ALERT = 1;
    public static final int TYPE_PROGRESS = 2;

    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Any type other than TYPE_PROGRESS falls through to the alert branch, including a missing
        // key that getInt reads as 0.
        if (args.getInt("type") == TYPE_PROGRESS) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(args.getCharSequence("message"));
            dialog.setIndeterminate(true);
            return dialog;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(args.getCharSequence("title"))
                .setMessage(args.getCharSequence("message"));
        // Button texts are stored as int resource ids, and 0 stands for no button. 0 is also what
        // getInt returns when a setter was never called, so an alert can end up with no buttons at
        // all.
        if (args.getInt("positive_text") != 0) {
            builder.setPositiveButton(args.getInt("positive_text"), mPositiveListener);
        }
        if (args.getInt("negative_text") != 0) {
            builder.setNegativeButton(args.getInt("negative_text"), mNegativeListener);
        }
        return builder.create();
    }

    public void setPositiveButton(int text, DialogInterface.OnClickListener listener) {
        // Writes into the bundle that create() set, so call this only on a fragment made by
        // AlertDialogFragmentBuilder.create, and before the dialog is built.
        getArguments().putInt("positive_text", text);
        mPositiveListener = listener;
    }

    public void setNegativeButton(int text, DialogInterface.OnClickListener listener) {
        getArguments().putInt("negative_text", text);
        mNegativeListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismiss handling runs first; then the caller's listener, if any, gets
        // the same dialog.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Shows the dialog even after the activity saved its state.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the add go through after onSaveInstanceState, where a plain
        // commit would throw. The price is that this add can be lost if the activity is later
        // restored from saved state.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    public static class AlertDialogFragmentBuilder {
        private final int mType;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private boolean mCancelable = true;

        public AlertDialogFragmentBuilder(int type) {
            mType = type;
        }

        public AlertDialogFragmentBuilder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public AlertDialogFragmentBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public AlertDialogFragmentBuilder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public SimpleDialogFragment create() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            // Cancelable is set on the fragment itself, not in the arguments, and the fragment
            // applies it to the dialog it shows.
            fragment.setCancelable(mCancelable);
            Bundle args = new Bundle();
            args.putInt("type", mType);
            args.putCharSequence("title", mTitle);
            args.putCharSequence("message", mMessage);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
