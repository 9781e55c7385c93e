/*
 * produce takes a ref accepting R and a suspending block on Q returning R.
 */
package unnamed

interface Producer<out Q> {

    fun <R> produce(ref: CancellableContinuationRef<in R>, block: suspend Q.() -> R)
}
