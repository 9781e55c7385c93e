package com.bytedance.topgo.fragment

import unnamed.CorpCertPreference

object RepositoryFactory : Function0<CorpCertPreference> {
    /**
     * Each call builds a new CorpCertPreference; nothing is cached here.
     */
    override fun invoke(): CorpCertPreference = CorpCertPreference()
}
