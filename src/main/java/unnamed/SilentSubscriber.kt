/*
 * Module-internal subtype of gg1 with no body, adding or overriding nothing.
 */
package unnamed

internal class SilentSubscriber : gg1
