package unnamed;

/**
 * The card binder a watch or bracelet delete reports back to.
 */
public final class WatchCardHost {
    public final CardViewBinder manager;

    public WatchCardHost(CardViewBinder manager) {
        this.manager = manager;
    }
}
