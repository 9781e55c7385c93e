/*
 * build() returns the ej given at construction. If that was null, each call returns a fresh ej
 * instead.
 */
package unnamed;

import androidx.annotation.NonNull;

/**
 * The default instance builder.
 */
public class DefaultInstanceBuilder implements ra.a_2 {

    /**
     * The request options.
     */
    public final ej instance;

    public DefaultInstanceBuilder(sa context, ej instance) {
        this.instance = instance;
    }

    @Override
    @NonNull
    public ej build() {
        return instance == null ? new ej() : instance;
    }
}
