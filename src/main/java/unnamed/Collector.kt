/*
 * emit is suspend, so a producer that calls it waits until the consumer returns.
 */
package unnamed

/**
 * 接收数据流发出的值
 */
public interface Collector<T> {
    public suspend fun emit(value: T)
}
