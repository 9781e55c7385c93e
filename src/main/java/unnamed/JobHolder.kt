/*
 * Exposes a Job2 together with a flag saying whether it is active.
 */
package unnamed

interface JobHolder {
    val job: Job2
    val isActive: Boolean
}
