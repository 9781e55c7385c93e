/*
 * Adds each received value to the list unless it is null or empty.
 */
package unnamed

class ListAppendingCallback<T> constructor(val list: MutableList<in String>) : Callback<T> {
    override fun onCallback(data: T) {
        if (data == null) {
            return
        }
        // A non-String value fails this cast with ClassCastException.
        val mData = data as String
        if (mData == "") {
            return
        }
        list.add(mData)
    }
}
