/*
 * Throwable handler whose invoke ignores the error and returns Unit.
 */
package com.bytedance.topgo.activity

object OnCreateErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
    }
}
