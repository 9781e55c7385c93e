package unnamed

import com.contrarywind.adapter.WheelAdapter

/** The minutes of an hour in half hours: ":00" and ":30" when halfHour, else only ":30". */
class MinuteWheelAdapter(val halfHour: Boolean) : WheelAdapter<String> {
    private val items = if (halfHour) listOf("00", "30") else listOf("30")

    override fun getItemsCount(): Int = items.size

    override fun getItem(index: Int): String = items[index.coerceIn(0, items.size - 1)]

    override fun indexOf(o: String?): Int = items.indexOf(o)
}
