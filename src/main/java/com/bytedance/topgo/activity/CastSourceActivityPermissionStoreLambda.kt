/*
 * Supplies a new PermissionStore on each invocation; no instance is shared between calls.
 */
package com.bytedance.topgo.activity

import unnamed.PermissionStore

object CastSourceActivityPermissionStoreLambda : () -> PermissionStore {
    override fun invoke(): PermissionStore {
        return PermissionStore()
    }
}
