/*
 * Named marker object. toString gives its name, and equality is by identity because equals is not
 * overridden.
 */
package unnamed

class Symbol constructor(val name: String) {
    override fun toString(): String = name
}
