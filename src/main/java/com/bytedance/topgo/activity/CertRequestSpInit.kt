package com.bytedance.topgo.activity

import unnamed.CorpCertPreference

/**
 * Factory function that builds a new CorpCertPreference on every call.
 */
object CertRequestSpInit : Function0<CorpCertPreference> {
    override fun invoke(): CorpCertPreference {
        return CorpCertPreference()
    }
}
