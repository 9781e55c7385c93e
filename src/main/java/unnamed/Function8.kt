/*
 * Function type taking eight parameters, contravariant in each, and returning R.
 */
package unnamed

interface Function8<in T1, in T2, in T3, in T4, in T5, in T6, in T7, in T8, out R> : Function<R>
