/*
 * Subtracts excluded IPv4 CIDR blocks from a list of routes and writes what is left back out as
 * CIDR blocks. Addresses are held as Longs from 0 to 0xffffffff, so unsigned 32-bit arithmetic
 * cannot overflow. parse turns text into an inclusive start..end range, excludeRanges cuts the
 * gaps, and toCidrs splits each gap into aligned blocks that toText prints.
 */
package unnamed

/** IPv4 CIDR arithmetic for the full-tunnel routes. */
object IpRangeUtils {
    private class Range(val start: Long, val end: Long)

    private fun parse(cidr: String): Range? {
        val parts = cidr.trim().split("/")
        val octets = parts[0].split(".")
        if (octets.size != 4) return null
        var ip = 0L
        for (octet in octets) {
            val value = octet.toIntOrNull() ?: return null
            if (value !in 0..255) return null
            ip = (ip shl 8) or value.toLong()
        }
        val prefix = if (parts.size > 1) parts[1].toIntOrNull() ?: return null else 32
        if (prefix !in 0..32) return null
        val size = 1L shl (32 - prefix)
        val start = ip and (size - 1).inv() and 0xffffffffL
        return Range(start, start + size - 1)
    }

    private fun toText(ip: Long): String = "${ip shr 24 and 0xff}.${ip shr 16 and 0xff}.${ip shr 8 and 0xff}.${ip and 0xff}"

    /** The smallest list of CIDR blocks that covers start..end exactly. */
    private fun toCidrs(start: Long, end: Long, out: MutableList<String>) {
        var current = start
        while (current <= end) {
            var prefix = 32
            while (prefix > 0) {
                val size = 1L shl (33 - prefix)
                // A block may grow only while current stays aligned to it and the block ends by
                // end. For example, 10.0.0.128..255 stops at /25 because 128 is not a multiple of
                // 256.
                if (current and (size - 1) != 0L || current + size - 1 > end) break
                prefix--
            }
            out.add(toText(current) + "/" + prefix)
            current += 1L shl (32 - prefix)
        }
    }

    /**
     * The given ranges less the excluded ones, as CIDR blocks; entries that are not IPv4 CIDR
     * (e.g. IPv6) are kept as they are.
     */
    @JvmStatic
    fun excludeRanges(ranges: List<String>?, excluded: List<String>?): List<String> {
        val result = ArrayList<String>()
        val cuts = excluded.orEmpty().mapNotNull { parse(it) }.sortedBy { it.start }
        for (text in ranges.orEmpty()) {
            val range = parse(text)
            if (range == null) {
                result.add(text)
                continue
            }
            var next = range.start
            for (cut in cuts) {
                if (cut.end < next || cut.start > range.end) continue
                if (cut.start > next) toCidrs(next, cut.start - 1, result)
                // maxOf keeps overlapping cuts from moving next backwards.
                next = maxOf(next, cut.end + 1)
            }
            if (next <= range.end) toCidrs(next, range.end, result)
        }
        return result
    }
}
