/*
 * Immutable holder of either a value or an error; each constructor leaves the other field null.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.Arrays;

public final class Result2<V> {
    public final @Nullable
    V value;

    public final @Nullable
    Throwable error;

    public Result2(V value) {
        this.error = null;
        this.value = value;
    }

    public Result2(Throwable e) {
        this.value = null;
        this.error = e;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        if (!(another instanceof Result2)) {
            return false;
        }
        final Result2<?> that = (Result2<?>) another;
        // Results match when their values are equal or their errors have identical toString text,
        // so two distinct exceptions with the same class and message compare equal; a result
        // holding a null value equals only itself.
        return (this.value != null && this.value.equals(that.value))
                || (this.error != null && that.error != null && this.error.toString().equals(that.error.toString()));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{value, error});
    }
}
