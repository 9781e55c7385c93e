/*
 * Function type for four parameters, callable with call syntax through its invoke operator.
 */
package unnamed

public interface QuadFunction<in P1, in P2, in P3, in P4, out R> : Function<R> {
  public abstract operator fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}
