/*
 * Shared sentinel symbol named "NULL".
 */
package unnamed

public val NULL: Symbol = Symbol("NULL")
