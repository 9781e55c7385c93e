/*
 * Final ValueBase subtype that keeps the ValueSource it was built with.
 */
package unnamed;

public final class ValueHolder extends ValueBase {

    public final ValueSource source;

    public ValueHolder(ValueSource valueSource) {
        this.source = valueSource;
    }
}
