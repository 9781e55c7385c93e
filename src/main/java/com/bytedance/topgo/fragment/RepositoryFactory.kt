package com.bytedance.topgo.fragment

import kotlin.jvm.functions.Function0
import unnamed.CertPreference

object RepositoryFactory : Function0<CertPreference> {
    /**
     * Each call builds a new CertPreference; nothing is cached here.
     */
    override fun invoke(): CertPreference = CertPreference()
}
