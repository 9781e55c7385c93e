/*
 * Wheel picker adapter listing guest_month array entries from startMonth to endMonth and wrapping
 * past the array's end with modulo 12.
 */
package unnamed

import com.bytedance.topgo.TopGoApplication
import com.contrarywind.adapter.WheelAdapter
import com.mi.oa.R

class MonthRange(private val startMonth: Int, private val endMonth: Int) : WheelAdapter<Any> {

    override fun getItemsCount(): Int = endMonth - startMonth + 1

    override fun indexOf(o: Any?): Int = (0 until itemsCount).firstOrNull { getItem(it) == o } ?: -1

    override fun getItem(index: Int): Any {
        var realIndex = 0
        if (index >= 0 && itemsCount > index) {
            // E.g. startMonth 10 and index 3 give 13 % 12 = 1. Out-of-range indexes fall back to
            // entry 0.
            realIndex = (startMonth + index) % 12
        }
        return TopGoApplication.getInstance().resources.getTextArray(R.array.guest_month)[realIndex].toString()
    }
}
