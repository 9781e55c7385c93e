/*
 * Builds a new AutoDisconnectSettings on every invoke, and nothing is cached here.
 */
package com.bytedance.topgo.fragment

import unnamed.AutoDisconnectSettings

object ProviderFactory : Function0<AutoDisconnectSettings> {
    override fun invoke(): AutoDisconnectSettings = AutoDisconnectSettings()
}
