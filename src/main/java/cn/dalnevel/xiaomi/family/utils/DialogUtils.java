package cn.dalnevel.xiaomi.family.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.mi.oa.lib.common.util.DialogCallback;
import com.mi.oa.lib.common.util.DialogDoubleCallback;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.view.BottomChooseDialog;

/**
 * The common dialogs, plus the bottom wheel chooser of the family pages.
 */
public class DialogUtils extends com.mi.oa.lib.common.util.DialogUtils {

    /**
     * The confirm dialog with fixed buttons; cancelable tells whether back closes it.
     */
    public static void showDialog(Context context, String content, DialogCallback callback, boolean cancelable) {
        showDialog(context, content, context.getString(R.string.cancel), context.getString(R.string.confirm), cancelable, new DialogDoubleCallback() {
            @Override
            public void onSure() {
                callback.onSure();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * A bottom chooser over items (wheel 1), with optional second and third levels; not shown yet.
     */
    public static BottomChooseDialog createBottomChooseDialog(Context context, String[] items, java.util.List<String[]> second,
                                                              java.util.List<String[][]> third, BottomChooseDialog.PrioListenerca listener) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new BottomChooseDialog(context, listener, metrics.widthPixels, metrics.heightPixels, 0, 0, 0, items, second, third);
    }

    /**
     * Like createBottomChooseDialog, and shows it.
     */
    public static void createBottomSelectDialog(Context context, String[] items, java.util.List<String[]> second,
                                                java.util.List<String[][]> third, BottomChooseDialog.PrioListenerca listener) {
        createBottomChooseDialog(context, items, second, third, listener).show();
    }
}
