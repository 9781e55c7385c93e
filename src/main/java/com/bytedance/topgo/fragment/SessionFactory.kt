/*
 * Builds a new OtpConfig on every invoke, and nothing is cached here.
 */
package com.bytedance.topgo.fragment

import unnamed.OtpConfig

object SessionFactory : Function0<OtpConfig> {
    override fun invoke(): OtpConfig = OtpConfig()
}
