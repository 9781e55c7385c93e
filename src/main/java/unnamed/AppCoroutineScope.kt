/*
 * Declares a coroutine scope type that only extends BaseScope and adds nothing.
 */
package unnamed

interface AppCoroutineScope : BaseScope
