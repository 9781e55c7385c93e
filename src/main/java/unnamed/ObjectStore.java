/*
 * Interface for putting objects in and fetching them back by an int and a class.
 */
package unnamed;

public interface ObjectStore
{
    public abstract void clear();

    public abstract <T> T get(int size, Class<T> type);

    public abstract <T> T getOrNull(int size, Class<T> type);

    public abstract <T> void put(T object);

    public abstract void release(int level);
}
