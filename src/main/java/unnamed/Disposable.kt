/*
 * Declares something that can be disposed and that reports an integer state.
 */
package unnamed

public interface Disposable {
    public fun dispose()

    public fun getState(): Int
}
