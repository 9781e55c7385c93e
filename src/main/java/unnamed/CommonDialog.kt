package unnamed

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat

/**
 * The client's message dialog: optional title, message (aligned by a View.TEXT_ALIGNMENT_* value)
 * and up to two buttons. A message that names pages by HTML anchors (the agreements' links,
 * <a href="page">《title》</a>) shows them as links that open their pages, as About opens them.
 */
class CommonDialog(context: Context, private val messageAlignment: Int) : AlertDialog(context) {
    override fun show() {
        super.show()
        val message = findViewById<TextView>(android.R.id.message) ?: return
        message.textAlignment = messageAlignment
        val html = message.text?.toString() ?: return
        if (!html.contains("<a ")) return
        val linked = SpannableStringBuilder(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
        for (span in linked.getSpans(0, linked.length, URLSpan::class.java)) {
            val start = linked.getSpanStart(span)
            val end = linked.getSpanEnd(span)
            val title = linked.substring(start, end).removePrefix("《").removeSuffix("》")
            linked.removeSpan(span)
            linked.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    RouterManager.instance.route(context, span.url, title)
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        message.text = linked
        message.movementMethod = LinkMovementMethod.getInstance()
    }
}
