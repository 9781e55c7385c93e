/*
 * Wraps a one-argument action so that a cancellation handler passes its cause, which may be null,
 * straight to it.
 */
package unnamed

class InvokeOnCancel constructor(private val action: Function1<Throwable?, Unit>) : AbstractCoroutineSupport() {
    override fun handle(cause: Throwable?) {
        action.invoke(cause)
    }

    /**
     * The untyped cause is cast to Throwable?, so a non-null value of any other type throws
     * ClassCastException before the action runs.
     */
    override fun invoke(cause: Any?): Any {
        val throwable = cause as Throwable?
        action.invoke(throwable)
        return Unit
    }

    /**
     * Builds text such as InvokeOnCancel[Name@hex] from the action's simple class name and this
     * object's hex address.
     */
    override fun toString(): String {
        val sb = StringUtils2.newBuilder("InvokeOnCancel[")
        sb.append(Logger2.getClassSimpleName(action))
        sb.append('@')
        sb.append(Logger2.getHexAddress(this))
        sb.append(']')
        return sb.toString()
    }
}
