/*
 * Mutable marker holding a single Boolean flag, which starts false.
 */
package unnamed

class ToggleState : StateMarker {
    var flag: Boolean = false
}
