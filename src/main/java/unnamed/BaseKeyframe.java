/*
 * Abstract generic base for KeyframeValues implementations that adds no members of its own.
 */
package unnamed;

public abstract class BaseKeyframe<T> implements KeyframeValues<T> {
}
