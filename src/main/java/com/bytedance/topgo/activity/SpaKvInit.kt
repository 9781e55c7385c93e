/*
 * Factory function object that creates a new MmkvAuthStore on every invoke.
 */
package com.bytedance.topgo.activity

import unnamed.MmkvAuthStore

object SpaKvInit : Function0<MmkvAuthStore> {
    override fun invoke(): MmkvAuthStore {
        return MmkvAuthStore()
    }
}
