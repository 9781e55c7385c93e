/*
 * Returns the hosting activity's ViewModelStore on each call; requireActivity throws if the
 * fragment is detached.
 */
package com.bytedance.topgo.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore1(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
