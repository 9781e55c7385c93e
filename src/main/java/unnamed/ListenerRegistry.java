/*
 * Keeps registered listeners in a copy-on-write list, so iterating it while others add or remove
 * listeners never throws ConcurrentModificationException.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerRegistry {
    public final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();
}
