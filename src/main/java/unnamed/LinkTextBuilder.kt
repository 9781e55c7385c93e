/*
 * Builds styled text for a TextView from one plain string plus a list of spans, each naming the
 * substring it styles. build() walks the spans in the order they were added, places each on the
 * earliest occurrence whose first character no earlier span claimed, and attaches the Android span
 * matching its type. into() sets the result and, when a span is clickable, turns on link handling.
 * Spans whose text is empty or not found are dropped without notice.
 */
package unnamed

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.bytedance.topgo.richtext.span.MySpan

/** The text a LinkTextBuilder's spans belong to. */
class SpanHost(val text: String)

/**
 * Styles parts of a text: each span names its part by text (the first occurrence not yet taken);
 * into() puts the result in a TextView, making its links clickable. An Image span replaces its
 * part with the drawable (whose bounds the caller sets).
 */
class LinkTextBuilder(text: String) {
    val host = SpanHost(text)
    /**
     * Applied in insertion order, so an earlier span wins the first occurrence of a repeated
     * substring.
     */
    val spans: MutableList<MySpan> = ArrayList()

    /** A coloured (optionally bold) clickable part. */
    fun addLink(color: Int, bold: Boolean, listener: View.OnClickListener?, text: String): LinkTextBuilder {
        val span = MySpan(host, MySpan.SpanType.Clickable, text)
        span.color = color
        span.bold = bold
        span.clickable = true
        span.setOnClickListener(listener)
        spans.add(span)
        return this
    }

    fun build(): SpannableString {
        val out = SpannableString(host.text)
        // One flag per character of the host text, set for the characters claimed by
        // already-placed spans.
        val taken = BooleanArray(host.text.length)
        for (span in spans) {
            if (span.text.isEmpty()) continue
            var start = host.text.indexOf(span.text)
            // Only the start index is tested. For example, with host text a-b a-b and two spans of
            // a-b, the first takes 0..3; the second finds index 0 taken and moves on to 4.
            while (start >= 0 && taken[start]) {
                start = host.text.indexOf(span.text, start + 1)
            }
            if (start < 0) continue
            val end = start + span.text.length
            // Characters are claimed before the type is handled, so an Image span with a null
            // drawable still uses up its occurrence while adding no span.
            for (i in start until end) taken[i] = true
            // EXCLUSIVE_EXCLUSIVE: text inserted at either edge later does not become part of the
            // span.
            val flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            when (span.spanType) {
                MySpan.SpanType.Image -> span.image?.let { out.setSpan(ImageSpan(it, ImageSpan.ALIGN_BOTTOM), start, end, flags) }
                MySpan.SpanType.Bold -> out.setSpan(StyleSpan(android.graphics.Typeface.BOLD), start, end, flags)
                MySpan.SpanType.ForegroundColor -> out.setSpan(ForegroundColorSpan(span.color), start, end, flags)
                // The size is fixed at 1.2 times the surrounding text; nothing on the span sets
                // it.
                MySpan.SpanType.RelativeSize -> out.setSpan(android.text.style.RelativeSizeSpan(1.2f), start, end, flags)
                MySpan.SpanType.Clickable -> {
                    // The listener is read once, at build time, whereas colour and bold are read
                    // from the span each time updateDrawState runs.
                    val listener = span.clickListener
                    out.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            listener?.onClick(widget)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = span.color
                            ds.isFakeBoldText = span.bold
                            // Links keep the span's colour and weight but lose the default
                            // underline.
                            ds.isUnderlineText = false
                        }
                    }, start, end, flags)
                }
            }
        }
        return out
    }

    fun into(textView: TextView) {
        textView.text = build()
        // A TextView ignores taps on ClickableSpans without LinkMovementMethod, so it is set here
        // only when some span is clickable.
        if (spans.any { it.clickable || it.spanType == MySpan.SpanType.Clickable }) {
            textView.movementMethod = LinkMovementMethod.getInstance()
            // Removes the highlight otherwise drawn behind a link while it is pressed.
            textView.highlightColor = Color.TRANSPARENT
        }
    }
}
