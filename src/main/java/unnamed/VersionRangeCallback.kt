/*
 * Sorts a list of version-range strings, fills gaps in their leading numbers with placeholder
 * entries, and appends the entries one per line to the shared builder. The scan stops at the first
 * neighbouring pair with the same stage other than "*". The callback's result argument is ignored.
 */
package unnamed

@Suppress("UNCHECKED_CAST")
class VersionRangeCallback(private val sortVersionList: MutableList<String?>, private val
        stringBuilder: StringBuilder) : Callback<Any> {
    override fun onCallback(result: Any?) {
        // An empty list, or any null or empty entry, leaves both the list and the builder
        // untouched.
        if (sortVersionList.size == 0) {
            return
        }
        var foundRoot = true
        for (version in sortVersionList) {
            if (version == null || "" == version) {
                foundRoot = false
                break
            }
        }
        if (!foundRoot) {
            return
        }
        Logger2.sortList(sortVersionList, VersionComparator)
        var startIndex = 0
        var endIndex = 0
        while (startIndex < sortVersionList.size - 1) {
            // Each entry needs an integer before its first dot and a second space-separated token,
            // or toInt or the [1] index throws.
            val startRootArray = sortVersionList[startIndex]!!.split("\\.".toRegex()).toTypedArray()
            val endRootArray = sortVersionList[startIndex + 1]!!.split("\\.".toRegex()).toTypedArray()
            val startRootId = startRootArray[0].toInt()
            val endRootId = endRootArray[0].toInt()
            val start1Stage = sortVersionList[startIndex]!!.split(" ".toRegex()).toTypedArray()[1].trim { it <= ' ' }
            val end1Stage = sortVersionList[startIndex + 1]!!.split(" ".toRegex()).toTypedArray()[1].trim { it <= ' ' }
            if (start1Stage == end1Stage && start1Stage != "*") {
                break
            }
            // For example, sorted neighbours "1. a" and "3. b" give roots 1 and 3, so endIndex is
            // 2, "2. * *" is inserted at index 1, and startIndex advances by 2 onto "3. b".
            endIndex = endRootId - startRootId
            // Fill the missing numbers between the two entries with placeholder entries.
            for (loopEndId in 1 until endIndex) {
                val fillVersionRange = "" + (startRootId + loopEndId) +
                    ". * *"
                sortVersionList.add(startIndex + loopEndId, fillVersionRange)
            }
            // maxOf keeps the scan moving when neighbours share a root or the second root is
            // lower.
            startIndex += maxOf(endIndex, 1)
        }

        // Write the entries up to the index where the scan stopped.
        var index = 0
        // At least entry 0 is written, and the loop ends at startIndex, which never passes the
        // last index.
        if (startIndex >= 0) {
            while (true) {
                stringBuilder.append(sortVersionList[index])
                    .append("\n")
                if (index == startIndex) {
                    break
                }
                ++index
            }
        }
    }
}
