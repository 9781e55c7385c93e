/*
 * Shows an action sheet titled with a file name and offering two choices. Each choice closes the
 * sheet and then reports ID_SHARE or ID_DELETE to the listener, which does the actual work. The
 * ids are public constants so the listener can switch on them.
 */
package cn.dalnevel.xiaomi.family.onlineDoc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;

/**
 * What to do with a downloaded file: share it (101) or delete it (102).
 */
public class FileDialog extends Dialog {

    public static final int ID_SHARE = 101;
    public static final int ID_DELETE = 102;

    /**
     * listener is called without a null check, so it must not be null.
     */
    public FileDialog(Context context, String fileName, final OnItemClickListener listener) {
        super(context, R.style.actionSheetdialog);
        setContentView(R.layout.dialog_doc_file);
        ((TextView) findViewById(R.id.tv_file_name)).setText(fileName);
        findViewById(R.id.tv_share_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismissed first, then the id is reported, so a dialog the listener opens is not
                // stacked under this one.
                listener.onItemClick(ID_SHARE);
            }
        });
        findViewById(R.id.tv_delete_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onItemClick(ID_DELETE);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int id);
    }
}
