/*
 * A function of two parameters returning R, extending FunctionBase with its invoke signature.
 */
package unnamed

interface Function2<in P1, in P2, out R> : FunctionBase<R> {
    fun invoke(p1: P1, p2: P2): R
}
