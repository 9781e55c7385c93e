/*
 * Copies text to the system clipboard using the application-wide context, so callers need no
 * Context of their own.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.bytedance.topgo.TopGoApplication

/** Puts plain text on the system clipboard. */
object ClipboardUtils {
    @JvmStatic
    fun copy(text: CharSequence?) {
        val clipboard = TopGoApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip's label is left empty.
        clipboard.setPrimaryClip(ClipData.newPlainText("", text))
    }
}
