package com.bytedance.topgo.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda
import unnamed.ZeroArgFunction

class ViewModelStoreProvider12(
    val activity: ComponentActivity
) : Lambda<ViewModelStore>(0), ZeroArgFunction<ViewModelStore> {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
