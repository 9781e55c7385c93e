package unnamed;

/** A one-value callback. */
public interface Callback<T> {
    void onCallback(T t);
}
