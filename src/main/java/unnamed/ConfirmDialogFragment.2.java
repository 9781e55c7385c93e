/*
 * A non-cancellable confirm dialog that takes its callbacks from the parent fragment or the host
 * context when it is attached. onCreateDialog builds the dialog from the fragment arguments and
 * routes both buttons through one DialogButtonListener that holds both callbacks. onDetach drops
 * the callbacks again.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * 确认对话框
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ConfirmDialogFragment extends AppCompatDialogFragment {

    /**
     * Set in onAttach and cleared in onDetach; it stays null if neither parent nor context
     * implements the interface.
     */
    public ConfirmDialogListener listener;

    public DialogActionListener choiceListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof ConfirmDialogListener) {
                listener = (ConfirmDialogListener) getParentFragment();
            }
            if (getParentFragment() instanceof DialogActionListener) {
                choiceListener = (DialogActionListener) getParentFragment();
            }
        }

        // The context is checked after the parent fragment, so a host that implements the
        // interface replaces the parent's listener.
        if (context instanceof ConfirmDialogListener) {
            listener = (ConfirmDialogListener) context;
        }
        if (context instanceof DialogActionListener) {
            choiceListener = (DialogActionListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        final DialogArguments arg = new DialogArguments(getArguments());
        // Both listeners are passed by value here, so clearing the fields in onDetach does not
        // affect this button listener.
        DialogButtonListener dialogButtonListener = new DialogButtonListener(this, arg, listener, choiceListener);
        Context context = getContext();
        AlertDialog.Builder builder;
        // A theme id of 0 or below falls back to the builder's default theme.
        if (arg.themeResId > 0) {
            builder = new AlertDialog.Builder(context, arg.themeResId);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        return builder
                .setCancelable(false)
                .setPositiveButton(arg.positiveText, dialogButtonListener)
                .setNegativeButton(arg.negativeText, dialogButtonListener)
                .setMessage(arg.message)
                .create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        choiceListener = null;
    }

}
