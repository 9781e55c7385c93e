/*
 * Immutable holder for an error, a value and an extra object; the bus argument is not stored.
 */
package unnamed;

public final class Outcome {

    public Outcome(ny1 bus, Throwable error, Object value, Object userObject) {
        this.error = error;
        this.value = value;
        this.extra = userObject;
    }

    public final Throwable error;
    public final Object value;
    public final Object extra;
}
