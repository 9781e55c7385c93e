/*
 * Abstract base that keeps one final DelegateTarget passed in at construction.
 */
package unnamed;

public abstract class BaseWrapper {
    public final DelegateTarget delegate;
    public BaseWrapper(DelegateTarget delegate) {
        this.delegate = delegate;
    }
}
