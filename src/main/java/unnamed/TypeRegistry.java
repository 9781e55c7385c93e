/*
 * Maps classes to ValueRef factories and supplies a passthrough factory whose references wrap an
 * object unchanged and need no cleanup.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/** A registry of types where each type is associated with a ValueRef factory. */
public class TypeRegistry {
    public final Map<Class<?>, ValueRef.Factory<?>> factories = new HashMap<>();

    public static final ValueRef.Factory<?> passthroughFactory =
            new ValueRef.Factory<Object>() {
                @NonNull
                @Override
                public Class<Object> getValueClass() {
                    // The passthrough factory accepts any object, so it has no single value class
                    // and this always throws UnsupportedOperationException.
                    throw new UnsupportedOperationException("Not implemented");
                }

                @NonNull
                @Override
                public ValueRef<Object> create(@NonNull Object instance) {
                    // No conversion happens: the holder returns the very object passed in.
                    return new ValueHolder(instance);
                }
            };

    public static final class ValueHolder implements ValueRef<Object> {
        public final Object value;

        public ValueHolder(@NonNull Object value) {
            this.value = value;
        }

        @Override
        @NonNull
        public Object getValue() {
            return value;
        }

        @Override
        public void release() {}
    }
}
