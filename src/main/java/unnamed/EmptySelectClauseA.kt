/*
 * Select clause typed on Nothing with a no-argument constructor and no members of its own.
 */
package unnamed

class EmptySelectClauseA constructor() : SelectClause1<Nothing> {

}
