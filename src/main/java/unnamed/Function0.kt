package unnamed

/**
 * Represents a function with zero value parameters.
 */
public interface Function0<out R> : Function0Base<R> {
    /** Invokes the function. */
    public operator fun invoke(): R
}
