/*
 * Dialog that shows a loading message taken from a string resource, using the TableDialog style
 * and a layout with a loading text view, without dimming the window behind it.
 */
package unnamed;

import com.mi.elecard.R;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;


import java.util.Date;

public class LoadingDialog extends Dialog {
    public TextView messageView;
    public int messageRes;

    @Override
    public void show() {
        // Outside touches are disabled on every show, before the dialog becomes visible, so a tap
        // outside cannot cancel it.
        setCanceledOnTouchOutside(false);
        super.show();
    }

    public LoadingDialog(Context context, int messageRes) {
        super(context, R.style.TableDialog);
        this.messageRes = messageRes;
        new Date().getTime();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.elecard_dialog_loading);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.root_view);
        this.messageView = (TextView) findViewById(R.id.loading_text_view);
        int messageRes = this.messageRes;
        // A resource id of 0 means no message, and the text view is then set to an empty string.
        if (messageRes != 0) {
            this.messageView.setText(messageRes);
        } else {
            String message = null;
            if (!TextUtils.isEmpty(null)) {
                this.messageView.setText(message);
            } else {
                this.messageView.setText("");
            }
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // A dim amount of 0 leaves the content behind the dialog undarkened.
        attributes.dimAmount = 0.0f;
        getWindow().setAttributes(attributes);
    }
}
