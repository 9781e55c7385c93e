/*
 * Any offer throws UnsupportedOperationException; subclasses supply the other ItemQueue
 * operations.
 */
package unnamed;

// 不支持 offer 操作的队列基类
public abstract class UnofferableQueue<T> implements ItemQueue<T> {
    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
