/*
 * Returns the activity's ViewModelStore on each invoke, so any ViewModels kept there are scoped to
 * that activity.
 */
package com.bytedance.topgo.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class CastSourceActivityViewModelStoreLambda(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
