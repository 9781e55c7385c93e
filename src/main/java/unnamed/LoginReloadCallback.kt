/*
 * Boolean callback that ignores its value and reruns the stored login action.
 */
package unnamed

class LoginReloadCallback<T>(
    private val loginAction: ThirdPartyLoginAction3
) : Callback<Boolean>{
    override fun onCallback(t: Boolean) {
        loginAction.invoke()
    }
}
