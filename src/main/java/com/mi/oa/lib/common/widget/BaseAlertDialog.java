/*
 * A dialog in the host alert style that inflates host_base_alert_dialog and holds its title,
 * message and two buttons. The setters take string resource ids. Setting the title or a button
 * makes it visible; setMessage only changes the text. A button's listener replaces its click
 * handler, and nothing here dismisses the dialog on a click.
 */
package com.mi.oa.lib.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mi.oa.lib.common.R;

/**
 * Confirmation dialog: a title, a message and up to two buttons. A button shows only once it is
 * given a text.
 */
public class BaseAlertDialog extends Dialog {

    private final TextView mTitleView;
    private final TextView mMessageView;
    private final Button mNegativeButton;
    private final Button mPositiveButton;

    public BaseAlertDialog(Context context) {
        super(context, R.style.HostAlertDialogStyle);
        // Must come before the findViewById calls, which look the views up in this layout.
        setContentView(R.layout.host_base_alert_dialog);
        mTitleView = findViewById(R.id.host_alert_title);
        mMessageView = findViewById(R.id.host_alert_message);
        mNegativeButton = findViewById(R.id.host_alert_negative);
        mPositiveButton = findViewById(R.id.host_alert_positive);
    }

    @Override
    public void setTitle(int titleId) {
        mTitleView.setText(titleId);
        // The title becomes visible only once it is set.
        mTitleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        mMessageView.setText(messageId);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        mNegativeButton.setText(textId);
        mNegativeButton.setOnClickListener(listener);
        // The button shows only after it has a text and a listener.
        mNegativeButton.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        mPositiveButton.setText(textId);
        mPositiveButton.setOnClickListener(listener);
        mPositiveButton.setVisibility(View.VISIBLE);
    }
}
