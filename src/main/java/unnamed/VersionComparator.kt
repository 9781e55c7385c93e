package unnamed

object VersionComparator : Comparator<Any?> {
    /**
     * Compares only the leading number, e.g. "3.1" vs "2.9" gives 1; any null gives 1; non-numeric
     * throws.
     */
    override fun compare(option1: Any?, option2: Any?): Int {
        var res: Int = 1
        val str1 = option1 as String?
        val str2 = option2 as String?
        if(str1 != null && str2 != null) {
            val str11 = str1.split("\\.".toRegex(), 0).get(0)
            val str22 = str2.split("\\.".toRegex(), 0).get(0)
            val a = Integer.parseInt(str11)
            val b = Integer.parseInt(str22)
            res = a - b
        }
        return res
    }

}
