/*
 * Shows a confirm dialog that names a file and, on confirm, passes that same file back to the
 * listener; cancel only closes the dialog. The dialog itself deletes nothing, so what gets deleted
 * is decided entirely by the listener.
 */
package cn.dalnevel.xiaomi.family.onlineDoc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import cn.dalnevel.xiaomi.family.R;

/**
 * Asks before a downloaded file or folder is deleted; the listener does the deleting.
 */
public class DeleteFileDialog extends Dialog {

    /**
     * The message shows the file's name only, not its path.
     */
    public DeleteFileDialog(Context context, final File file, final OnDelFileListener listener) {
        super(context, R.style.actionSheetdialog);
        setContentView(R.layout.dialog_doc_delete);
        ((TextView) findViewById(R.id.tv_message)).setText(context.getString(R.string.sure_to_delete_file, file.getName()));
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the dialog closes whatever the listener
                // does.
                dismiss();
                listener.onDeleteFile(file);
            }
        });
    }

    public interface OnDelFileListener {
        void onDeleteFile(File file);
    }
}
