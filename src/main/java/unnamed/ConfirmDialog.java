/*
 * Builds a new platform AlertDialog on each show() call and routes its OK, Cancel and
 * cancel-by-dismissal outcomes through notifyResult to the optional listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Asks the user to confirm; confirmListener gets true for OK and false for cancel.
 */
public class ConfirmDialog {
    public interface PermissionListener {
        void onResult(boolean confirmed);
    }

    public final Context context;
    public final String message;
    public final String title;
    /**
     * This is read only when a result arrives, so it may be assigned after show(). While it is
     * null, results are dropped.
     */
    public PermissionListener confirmListener;

    public ConfirmDialog(Context context, String message) {
        this(context, message, null);
    }

    public ConfirmDialog(Context context, String message, String title) {
        this.context = context;
        this.message = message;
        this.title = title;
    }

    public void show() {
        // Cancelling the dialog, for example with a back press, also reports false, so the
        // listener cannot tell it apart from tapping Cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> notifyResult(true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> notifyResult(false))
                .setOnCancelListener(dialog -> notifyResult(false));
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }

    private void notifyResult(boolean confirmed) {
        if (confirmListener != null) {
            confirmListener.onResult(confirmed);
        }
    }
}
