/*
 * Named option value whose identity is its key alone. equals and hashCode ignore the value and the
 * updater, so two options with one key collide in sets and maps. of() uses the shared no-op
 * updater. The constructor rejects a null or empty key and a null updater.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.util.Objects;

public final class Option<T> {
    public final T value;
    public final String key;
    public final CacheKeyUpdater<T> keyUpdater;


    @Nullable
    public volatile byte[] cachedKeyBytes;

    @NonNull
    public static <T> Option<T> of(@NonNull String key, @NonNull T value) {
        // Public API.
        @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
        Option<T> result =
                new Option(key, value, EMPTY_UPDATER);
        return result;
    }

    public Option(@NonNull String key, @Nullable T value, @NonNull CacheKeyUpdater<T> updater) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
        this.keyUpdater = Objects.requireNonNull(updater, "Argument must not be null");
    }

    @Override
    public String toString() {
        return "Option{" +
                "key='" + key + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    public interface CacheKeyUpdater<T> {
        void update(@NonNull byte[] keyBytes, @NonNull T value,
                    @NonNull MessageDigest messageDigest);
    }

    public static final CacheKeyUpdater<Object> EMPTY_UPDATER =
            new CacheKeyUpdater<Object>() {
                @Override
                public void update(@NonNull byte[] keyBytes, @NonNull Object value,
                                   @NonNull MessageDigest messageDigest) {
                    // Do nothing.
                }
            };
}
