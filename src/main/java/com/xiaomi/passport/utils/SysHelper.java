/*
 * Static helpers for the account screens: showing or hiding the keyboard, swapping fragments into
 * a container, toggling a password field between masked and plain while keeping its cursor,
 * validating passwords, offering a restart dialog, and building an in-app intent that keeps the
 * current extras.
 */
package com.xiaomi.passport.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.xiaomi.passport.R;

/**
 * Helpers of the account screens: keyboard, fragment switching, password field and rules.
 */
public class SysHelper {

    /** 8 to 16 characters, with at least one letter and one digit. */
    private static final String PASSWORD_PATTERN = "^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{8,16}$";

    public static void displaySoftInputIfNeed(Activity activity, View view, boolean show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            // Focus comes first because the keyboard is shown for the focused view; SHOW_IMPLICIT
            // marks the request as not explicitly asked for by the user.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding uses the view's window token, so it acts on the window the view is attached
            // to.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void replaceToFragment(Activity activity, Fragment fragment, boolean addToBackStack) {
        replaceToFragment(activity, fragment, addToBackStack, android.R.id.content);
    }

    /**
     * Shows fragment in the container, optionally so that back returns to what it replaced.
     */
    public static void replaceToFragment(Activity activity, Fragment fragment, boolean addToBackStack, int containerId) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss does not throw when the activity state is already saved; the
        // change can then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the password as plain text or hidden, and the eye button to match.
     */
    public static void updateShowPasswordState(EditText passwordView, ImageView showPwdView, boolean showPassword, Resources res) {
        // setInputType moves the cursor, so the end of the selection is saved first and put back,
        // clamped to the text length; -1 means no selection and is skipped.
        int selection = passwordView.getSelectionEnd();
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT
                | (showPassword ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        if (selection >= 0) {
            passwordView.setSelection(Math.min(selection, passwordView.length()));
        }
        showPwdView.setImageResource(showPassword ? R.drawable.passport_password_show : R.drawable.passport_password_hide);
    }

    /**
     * Null fails; e.g. "abc12345" passes, "abcdefgh" lacks a digit, and a space is outside the
     * allowed printable range.
     */
    public static boolean checkPasswordPattern(String password) {
        return password != null && password.matches(PASSWORD_PATTERN);
    }

    public static void showRestartRegisterDialog(Activity activity, String message, DialogInterface.OnClickListener onRestart) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.passport_restart, onRestart)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * An intent for action that carries the extras of the current screen's intent.
     */
    public static Intent buildPreviousActivityIntent(Context context, Intent current, String action) {
        Intent intent = new Intent(action);
        // setPackage keeps the action from resolving to another app; CLEAR_TOP below finishes
        // activities above an existing instance of the target.
        intent.setPackage(context.getPackageName());
        if (current != null && current.getExtras() != null) {
            intent.putExtras(current.getExtras());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
