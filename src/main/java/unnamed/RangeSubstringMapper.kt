/*
 * Maps an index range to the source substring with both ends inclusive, so 2..4 of "abcdef" gives
 * "cde".
 */
package unnamed

import kotlin.jvm.internal.Lambda

class RangeSubstringMapper(val source: CharSequence) :
    Lambda<String>(1), Function1<IntRange, String> {
    public override fun invoke(range: IntRange): String {
        return source.substring(range)
    }
}
