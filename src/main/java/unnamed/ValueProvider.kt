/*
 * An abstract Int source whose companion is itself a provider, so ValueProvider.value() forwards
 * to a RandomHolder instance.
 */
package unnamed

public abstract class ValueProvider {

    public abstract fun value(): Int

    // 伴生对象本身也是一个 ValueProvider，委托给默认实现
    public companion object : ValueProvider() {
        private val INSTANCE: ValueProvider = RandomHolder()

        override fun value(): Int {
            return INSTANCE.value()
        }
    }
}
