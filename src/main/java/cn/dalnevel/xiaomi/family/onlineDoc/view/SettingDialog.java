/*
 * Shows a radio pair for the PDF preview mode, pre-checked from the stored previewMode. The new
 * value is stored as soon as the choice changes, and the dialog then closes. When the key is
 * absent, the list mode 0 is checked.
 */
package cn.dalnevel.xiaomi.family.onlineDoc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioGroup;

import cn.dalnevel.xiaomi.family.R;

/**
 * Chooses how PDFs are previewed: as a scrolling list (previewMode 0) or page by page (1). The
 * choice is kept in the "onlineDocPreference" preferences.
 */
public class SettingDialog extends Dialog {

    public SettingDialog(Context context) {
        super(context, R.style.actionSheetdialog);
        setContentView(R.layout.dialog_doc_setting);
        final SharedPreferences preferences = context.getSharedPreferences("onlineDocPreference", Context.MODE_PRIVATE);
        RadioGroup group = (RadioGroup) findViewById(R.id.rg_preview_mode);
        // Any stored value other than 0 checks the page button.
        group.check(preferences.getInt("previewMode", 0) == 0 ? R.id.rb_preview_list : R.id.rb_preview_page);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // apply writes asynchronously; any checked id other than the list button stores 1.
                preferences.edit().putInt("previewMode", checkedId == R.id.rb_preview_list ? 0 : 1).apply();
                dismiss();
            }
        });
    }
}
