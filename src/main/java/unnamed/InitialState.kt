/*
 * Marker type implementing hg1 with no members of its own.
 */
package unnamed

class InitialState : hg1
