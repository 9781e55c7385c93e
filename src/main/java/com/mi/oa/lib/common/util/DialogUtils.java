/*
 * Builds and shows confirmation dialogs through MDialog.Builder, wiring each button to dismiss the
 * dialog and then notify the caller's callback. Each method that builds a dialog shows it only
 * when the context is a FragmentActivity that is not finishing. With any other context the call
 * does nothing visible and the callback is never invoked. The variants differ in button labels,
 * whether a title is set, whether the negative button notifies the caller, and how cancelability
 * is configured.
 */
package com.mi.oa.lib.common.util;

import android.content.Context;
import android.content.DialogInterface;
import androidx.fragment.app.FragmentActivity;

import com.mi.oa.lib.common.widget.MDialog;

public class DialogUtils {

    public static void showConfirmDialog(Context context, String content) {

    }

    /**
     * Button labels come from the library's confirm and cancel string resources. Only the positive
     * button reaches callback; the negative one just dismisses.
     */
    public static void showDialog(Context context, String content,final DialogCallback callback) {
        MDialog.Builder builder = new MDialog.Builder(context).setMessage(content).setPositiveButton(context.getString(com.mi.oa.lib.common.R.string.confirm), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismiss runs before onSure, so the callback sees the dialog already closed. A
                // null callback fails only here, when the button is pressed.
                dialog.dismiss();
                callback.onSure();
            }
        }).setNegativeButton(context.getString(com.mi.oa.lib.common.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Both conditions must hold: the context must be a FragmentActivity and it must not be
        // finishing, otherwise nothing is shown.
        if(context instanceof FragmentActivity && !((FragmentActivity)context).isFinishing()) {
            MDialog dialog = builder.create();
            dialog.show();
            // Cancelability is switched off after show, so the back key cannot dismiss this
            // dialog. The other variants either set it before show or leave it unchanged.
            dialog.setCancelable(false);
        }
    }

    /**
     * Like the resource-labelled variant but with caller-supplied labels, and without changing
     * cancelability.
     */
    public static void showDialog(Context context, String content,String negativeBtnMessage,String positiveBtnMessage,final DialogCallback callback) {
        MDialog.Builder builder = new MDialog.Builder(context).setMessage(content).setPositiveButton(positiveBtnMessage, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onSure();
            }
        }).setNegativeButton(negativeBtnMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if(context instanceof FragmentActivity && !((FragmentActivity)context).isFinishing()) {
            MDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * The negative button also notifies the caller through onCancel, after dismissing.
     */
    public static void showDialog(Context context,String content, String negativeBtnMessage, String positiveBtnMessage, final DialogDoubleCallback callback) {
        MDialog.Builder builder = new MDialog.Builder(context).setMessage(content).setPositiveButton(positiveBtnMessage, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onSure();
            }
        }).setNegativeButton(negativeBtnMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onCancel();
            }
        });
        if(context instanceof FragmentActivity && !((FragmentActivity)context).isFinishing()) {
            MDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Same as the DialogDoubleCallback variant above, plus setRightCancel(true) on the builder.
     */
    public static void showDialogWithCancel(Context context,String content, String negativeBtnMessage, String positiveBtnMessage, final DialogDoubleCallback callback) {
        MDialog.Builder builder = new MDialog.Builder(context).setRightCancel(true).setMessage(content).setPositiveButton(positiveBtnMessage, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onSure();
            }
        }).setNegativeButton(negativeBtnMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onCancel();
            }
        });
        if(context instanceof FragmentActivity && !((FragmentActivity)context).isFinishing()) {
            MDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * cancel sets whether the back key may cancel the dialog and is applied before show.
     */
    public static void showDialog(Context context,String content, String negativeBtnMessage, String positiveBtnMessage,boolean cancel, final DialogDoubleCallback callback) {
        MDialog.Builder builder = new MDialog.Builder(context).setMessage(content).setPositiveButton(positiveBtnMessage, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onSure();
            }
        }).setNegativeButton(negativeBtnMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onCancel();
            }
        });
        if(context instanceof FragmentActivity && !((FragmentActivity)context).isFinishing()) {
            MDialog dialog = builder.create();
            dialog.setCancelable(cancel);
            dialog.show();
        }
    }

    /**
     * Adds a title and applies cancel to both back-key and outside-touch cancelling, so cancel set
     * to false keeps the dialog up until a button is pressed.
     */
    public static void showDialog(Context context,String title, String content, String negativeBtnMessage, String positiveBtnMessage,boolean cancel, final DialogDoubleCallback callback) {
        MDialog.Builder builder = new MDialog.Builder(context).setTitle(title).setMessage(content).setPositiveButton(positiveBtnMessage, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onSure();
            }
        }).setNegativeButton(negativeBtnMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onCancel();
            }
        });
        if(context instanceof FragmentActivity && !((FragmentActivity)context).isFinishing()) {
            MDialog dialog = builder.create();
            dialog.setCancelable(cancel);
            dialog.setCanceledOnTouchOutside(cancel);
            dialog.show();
        }
    }
}
