/*
 * Concrete AbstractValue subclass that declares no members of its own.
 */
package unnamed;

public class DefaultValue extends AbstractValue {
}
