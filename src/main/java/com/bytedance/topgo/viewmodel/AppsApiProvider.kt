/*
 * Builds VpnApi through ServiceLocator; serves as the lazy initializer for HomeAppsViewModel.api.
 */
package com.bytedance.topgo.viewmodel

import unnamed.ServiceLocator
import unnamed.VpnApi

object AppsApiProvider : (() -> VpnApi) {
    override fun invoke(): VpnApi = ServiceLocator.getInstance().create(VpnApi::class.java)
}
