/*
 * Subclass of sk1 typed with TimedTask; it passes false to the constructor and adds no members.
 */
package unnamed

public class ListStateHolder : sk1<TimedTask>(false)
