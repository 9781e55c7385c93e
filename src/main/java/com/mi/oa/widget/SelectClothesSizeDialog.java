/*
 * This wraps an AlertDialog whose single-choice rows are the size values. A tapped row's index is
 * used to read the same position in sizeList, so that list must stay unchanged while the dialog is
 * open.
 */
package com.mi.oa.widget;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.mi.oa.R;
import com.mi.oa.entity.ClothesSizeInfo;

import java.util.List;

/**
 * Picks a clothing size from the server's list; the current size is preselected and the chosen one
 * goes to the listener.
 */
public class SelectClothesSizeDialog {

    public interface OnSizeSelectedListener {
        void onSelected(ClothesSizeInfo clothesSizeInfo);
    }

    private final AlertDialog mDialog;

    public SelectClothesSizeDialog(Activity activity, final List<ClothesSizeInfo> sizeList, String currentSize,
                                   String description, final OnSizeSelectedListener listener) {
        String[] items = new String[sizeList.size()];
        // -1 leaves no row preselected when currentSize matches none of the values. If several
        // values match, the last one wins.
        int checked = -1;
        for (int i = 0; i < sizeList.size(); i++) {
            items[i] = sizeList.get(i).getValue();
            // A null value never matches, not even a null currentSize.
            if (items[i] != null && items[i].equals(currentSize)) {
                checked = i;
            }
        }
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(description)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed first, and then the listener gets the size
                        // entity at the tapped position.
                        dialog.dismiss();
                        listener.onSelected(sizeList.get(which));
                    }
                })
                .setNegativeButton(R.string.permission_label_cancel, null)
                .create();
    }

    public void show() {
        mDialog.show();
    }
}
