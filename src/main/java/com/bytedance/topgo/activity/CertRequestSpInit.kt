package com.bytedance.topgo.activity

import unnamed.CertRequestPreference

/**
 * Factory function that builds a new CertRequestPreference on every call.
 */
object CertRequestSpInit : Function0<CertRequestPreference> {
    override fun invoke(): CertRequestPreference {
        return CertRequestPreference()
    }
}
