/*
 * Select clause typed on Nothing with a no-argument constructor and no body.
 */
package unnamed

class EmptySelectClauseD constructor() : SelectClause1<Nothing>
