/*
 * A dialog whose only content is a padded horizontal progress bar; callers build it, show it and
 * push values through setProgress.
 */
package unnamed

import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog

/** A dialog with a horizontal progress bar (0..100), e.g. for a download. */
class ProgressDialog(context: Context) : AlertDialog(context) {
    /**
     * With max 100 a value reads as a percent, e.g. 40 fills two fifths of the bar.
     */
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        max = 100
    }

    init {
        val padding = DisplayUtils.dp2px(context, 24)
        setView(LinearLayout(context).apply {
            setPadding(padding, padding, padding, padding)
            addView(progressBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        })
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
    }

    class Builder(private val context: Context) {
        /**
         * Off by default, so the back key does not dismiss the dialog unless this is set.
         */
        var cancelable = false

        fun build(): ProgressDialog = ProgressDialog(context).also { it.setCancelable(cancelable) }
    }
}
