/*
 * Converts dp to rounded pixels, falling back to system density when context is null: 10dp at 2.75
 * gives 27.5 + 0.5, so 28.
 */
package unnamed

import android.content.Context
import android.content.res.Resources

/** Unit conversion for layout sizes. */
object DisplayUtils {
    @JvmStatic
    fun dp2px(context: Context?, dp: Number): Int {
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        return (dp.toFloat() * density + 0.5f).toInt()
    }
}
