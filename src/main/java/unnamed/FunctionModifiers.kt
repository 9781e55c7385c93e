package unnamed

/**
 * Modifiers of a function, such as whether the function is inline.
 *
 * @param R return type of the function.
 */
public interface FunctionModifiers<R> : ab1<R>, j81<R> {
    /** `true` if the function is a suspend function */
    override val isSuspend: Boolean

    /** `true` if the function is inline */
    public val isInline: Boolean

    /** `true` if the function is `operator` */
    public val isOperator: Boolean

    /** `true` if the function is `infix` */
    public val isInfix: Boolean

    /** `true` if the function is `external` */
    public val isExternal: Boolean
}
