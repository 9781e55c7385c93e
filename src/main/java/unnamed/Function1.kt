package unnamed

/**
 * Declared as a fun interface, so a lambda converts to Function1 directly.
 */
public fun interface Function1<in P1, out R> : Function<R> {
    /** Invokes the function with the specified argument. */
    public operator fun invoke(p1: P1): R
}
