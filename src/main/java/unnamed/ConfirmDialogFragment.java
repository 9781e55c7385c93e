/*
 * Shows a two-button confirmation dialog that cannot be canceled, with its theme, button labels
 * and message read from the fragment arguments through DialogArguments. onAttach takes the confirm
 * and action listeners from the parent fragment and then from the host context. onCreateDialog
 * hands both listeners to one DialogButtonListener, which serves the positive and the negative
 * button, and onDetach drops them again. onSaveInstanceState records in a public flag that state
 * has been saved.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ConfirmDialogFragment extends DialogFragment {
    public ConfirmDialogListener listener;

    public boolean stateSaved = false;
    public DialogActionListener actionListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked first and the context second, so when both implement an
        // interface, the context's object overwrites the parent's.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof ConfirmDialogListener) {
                listener = (ConfirmDialogListener) getParentFragment();
            }
            if (getParentFragment() instanceof DialogActionListener) {
                actionListener = (DialogActionListener) getParentFragment();
            }
        }
        if (context instanceof ConfirmDialogListener) {
            listener = (ConfirmDialogListener) context;
        }
        if (context instanceof DialogActionListener) {
            actionListener = (DialogActionListener) context;
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancelable is turned off on both the fragment and the builder, so back presses and
        // outside touches cannot dismiss the dialog and only the buttons close it.
        setCancelable(false);
        DialogArguments dialogArguments = new DialogArguments(getArguments());
        DialogButtonListener buttonListener = new DialogButtonListener(this, dialogArguments, listener,
            actionListener);
        Activity activity = getActivity();
        AlertDialog.Builder builder;
        // A theme of 0 or below uses the builder's default theme.
        if (dialogArguments.theme > 0) {
            builder = new AlertDialog.Builder(activity, dialogArguments.theme);
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        return builder.setCancelable(false)
            .setPositiveButton(dialogArguments.positiveButton, buttonListener)
            .setNegativeButton(dialogArguments.negativeButton, buttonListener)
            .setMessage(dialogArguments.message)
            .create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the host after detaching; the button
        // listener built in onCreateDialog already received its own copies of these references.
        listener = null;
        actionListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set before calling super, and nothing in this class sets it back to false.
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }
}
