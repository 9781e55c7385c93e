package unnamed;

import androidx.annotation.Nullable;

/** The outcome of one request: its payload, or the error (an ActionError for a non-zero code). */
public interface LoadCallback<T> {
    void loadSuccess(@Nullable T data);

    void loadFail(Throwable t);
}
