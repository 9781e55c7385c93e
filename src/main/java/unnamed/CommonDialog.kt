package unnamed

import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

/**
 * The client's message dialog: optional title, message (aligned by a View.TEXT_ALIGNMENT_* value)
 * and up to two buttons.
 */
class CommonDialog(context: Context, private val messageAlignment: Int) : AlertDialog(context) {
    override fun show() {
        super.show()
        findViewById<TextView>(android.R.id.message)?.textAlignment = messageAlignment
    }
}
