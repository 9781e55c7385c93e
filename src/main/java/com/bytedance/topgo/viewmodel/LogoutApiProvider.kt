/*
 * Builds VpnApi through ServiceLocator as the lazy initializer for LogoutViewModel.api.
 */
package com.bytedance.topgo.viewmodel

import unnamed.ServiceLocator
import unnamed.VpnApi

object LogoutApiProvider : (() -> VpnApi) {
    override fun invoke(): VpnApi = ServiceLocator.getInstance().create(VpnApi::class.java)
}
