/*
 * Keeps one process-wide slot of reflected get, set and invoke Method handles. cached starts null,
 * and emptyMethods is a shared instance whose three handles are all null.
 */
package unnamed

import java.lang.reflect.Method

/**
 * 反射方法缓存实现
 */
public object ReflectionMethodCache {
    public var cached: ReflectionMethods? = null

    public val emptyMethods: ReflectionMethods = ReflectionMethods(null, null, null)

    class ReflectionMethods(getMethod: Method?, setMethod: Method?, invokeMethod: Method?) {
        val getMethod: Method?
        val setMethod: Method?
        val invokeMethod: Method?

        init {
            this.getMethod = getMethod
            this.setMethod = setMethod
            this.invokeMethod = invokeMethod
        }
    }
}
