/*
 * A single-method callback that receives one result of any type, possibly null.
 */
package unnamed

interface ResultCallback2 {
    fun onResult(value: Any?)
}
