/*
 * Factory function object returning a new OtpConfig on every invoke.
 */
package com.bytedance.topgo.activity

import unnamed.OtpConfig

object OtpSpInit : Function0<OtpConfig> {
    override fun invoke(): OtpConfig {
        return OtpConfig()
    }
}
