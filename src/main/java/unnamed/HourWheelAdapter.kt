/*
 * Items run from start to end inclusive. For example, 8..20 gives 13 items, getItem(99) clamps to
 * 20, and indexOf(21) returns -1.
 */
package unnamed

import com.contrarywind.adapter.WheelAdapter

/** The hours start..end. */
class HourWheelAdapter(private val start: Int, private val end: Int) : WheelAdapter<Int> {
    override fun getItemsCount(): Int = maxOf(end - start + 1, 0)

    override fun getItem(index: Int): Int = start + index.coerceIn(0, maxOf(itemsCount - 1, 0))

    override fun indexOf(o: Int?): Int = if (o == null || o < start || o > end) -1 else o - start
}
