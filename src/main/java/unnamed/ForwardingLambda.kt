/*
 * No-argument callback that calls proceed on the owner observer's fragment.
 */
package unnamed

class ForwardingLambda(private val `$owner`: ThirdTokenObserver) : Function0<Unit> {
    override fun invoke() {
        `$owner`.fragment.proceed()
    }
}
