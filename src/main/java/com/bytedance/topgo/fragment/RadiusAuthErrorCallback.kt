/*
 * Stops the login button's loading state when invoked, ignoring the Throwable it receives.
 */
package com.bytedance.topgo.fragment

class RadiusAuthErrorCallback(private val listener: RadiusLoginClickListener) : ((Throwable) -> Unit) {
    override fun invoke(t: Throwable) {
        listener.fragment.binding.btnLogin.stopLoading()
    }
}
