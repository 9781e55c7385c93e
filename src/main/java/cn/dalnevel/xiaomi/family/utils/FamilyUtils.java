package cn.dalnevel.xiaomi.family.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.Toast;

import cn.dalnevel.xiaomi.family.R;

public class FamilyUtils {

    /**
     * Scrolls the list back to its first row, smoothly when it is near the top.
     */
    public static void scrollToListviewTop(ListView listView) {
        if (listView == null) {
            return;
        }
        if (listView.getFirstVisiblePosition() > 10) {
            listView.setSelection(0);
        } else {
            listView.smoothScrollToPosition(0);
        }
    }

    /**
     * Puts text on the clipboard and says so.
     */
    public static void copy(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            Toast.makeText(context, R.string.copy_success, Toast.LENGTH_SHORT).show();
        }
    }
}
