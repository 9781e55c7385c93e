/*
 * Pairs a coroutine context with a fixed-size nullable argument array and top index.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class ArgumentStack constructor(val context: CoroutineContext, size: Int) {
    var args: Array<Any?> = arrayOfNulls(size)
    var top = 0
}
