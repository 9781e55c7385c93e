package unnamed

/**
 * Three-argument counterpart of Function2, also extending FunctionBase.
 */
interface TernaryFunction<in P1, in P2, in P3, out R> : FunctionBase<R> {
    /** Invokes the function with the specified arguments. */
    fun invoke(p1: P1, p2: P2, p3: P3): R
}
