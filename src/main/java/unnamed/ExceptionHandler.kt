package unnamed

/**
 * Being abstract, it leaves both handle and Function1.invoke to subclasses.
 */
abstract class ExceptionHandler: Function1<Throwable, Unit> {
    /**
     * To handle the exception callback.
     *
     * @param throwable exception
     */
    abstract fun handle(throwable: Throwable)
}
