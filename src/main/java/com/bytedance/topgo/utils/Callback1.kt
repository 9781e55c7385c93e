package com.bytedance.topgo.utils

/** The same one-value callback as [unnamed.Callback]. */
typealias Callback1<T> = unnamed.Callback<T>
