/*
 * Orders version strings by the integer before the first dot, ignoring the rest.
 */
package unnamed

object VersionComparator : Comparator<Any?> {
    override fun compare(option1: Any?, option2: Any?): Int {
        var res: Int = 1
        val first = option1 as String?
        val second = option2 as String?
        if(first != null && second != null) {
            // Splitting on a literal dot, "10.2" gives major 10 and "9.9" gives 9, so the result
            // is 10 - 9 = 1.
            val firstMajor = first.split("\\.".toRegex(), 0).get(0)
            val secondMajor = second.split("\\.".toRegex(), 0).get(0)
            // A major part that is not a decimal integer makes parseInt throw
            // NumberFormatException.
            val a = Integer.parseInt(firstMajor)
            val b = Integer.parseInt(secondMajor)
            res = a - b
        }
        return res
    }

}
