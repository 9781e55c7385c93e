/*
 * A source that pushes values of type T into the given emitter once subscribed; it may throw any
 * exception.
 */
package unnamed;

public interface EmitterSource<T> {
    void subscribe(Emitter<T> emitter) throws Exception;
}
