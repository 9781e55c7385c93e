package unnamed

/** The same one-value callback as [Callback]. */
typealias Callback2<T> = Callback<T>
