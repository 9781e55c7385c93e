/*
 * Object whose resources are freed by a call to release.
 */
package unnamed

interface Releasable {
    fun release()
}
