package unnamed

/**
 * Runs the action whenever the callback fires, whatever the result.
 */
class Invoke2Callback<T>(val action: ThirdPartyLoginLauncher) : Callback<T> {
    /**
     * The result is ignored; only the firing matters.
     */
    override fun onCallback(result: T) {
        action.invoke()
    }
}
