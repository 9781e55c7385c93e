package unnamed

// class names resolved at load time, with fixed names when loading fails
object CoroutineClassNames {
    val baseContinuationClassName: String = runCatching {
        Class.forName("kotlin.coroutines.jvm.internal.BaseContinuationImpl").canonicalName
    }.getOrElse { "kotlin.coroutines.jvm.internal.BaseContinuationImpl" }

    /**
     * Falls back to the fixed name whenever the lookup throws, e.g. class not found.
     */
    val stackTraceRecoveryClassName: String = runCatching {
        Class.forName("kotlinx.coroutines.internal.StackTraceRecoveryKt").canonicalName
    }.getOrElse { "kotlinx.coroutines.internal.StackTraceRecoveryKt" }

}
