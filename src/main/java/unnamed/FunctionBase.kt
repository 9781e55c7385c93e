/*
 * Function type that also reports its number of parameters through arity.
 */
package unnamed

public interface FunctionBase<R> : Function<R> {
    public val arity: Int
}
