/*
 * Builds a new NotClearStore on every invoke, and no instance is cached here.
 */
package com.bytedance.topgo.fragment

import unnamed.NotClearStore

object PreferenceHolderFactory : Function0<NotClearStore> {
    override fun invoke(): NotClearStore = NotClearStore()
}
