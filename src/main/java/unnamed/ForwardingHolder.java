/*
 * Holds a single CacheService delegate, fixed at construction, for the DelegateSource it
 * implements.
 */
package unnamed;

public class ForwardingHolder
    implements DelegateSource
{
    public final CacheService delegate;

    public ForwardingHolder(
        CacheService  delegate)
    {
        this.delegate = delegate;
    }
}
