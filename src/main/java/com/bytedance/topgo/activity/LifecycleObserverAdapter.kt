/*
 * Adapts a function into an Observer, passing each changed value to it and dropping the result.
 */
package com.bytedance.topgo.activity

import androidx.lifecycle.Observer

internal class LifecycleObserverAdapter(
  private val function: (Any?) -> Any?
) : Observer<Any?> {
  override fun onChanged(value: Any?) {
    function.invoke(value)
  }
}
