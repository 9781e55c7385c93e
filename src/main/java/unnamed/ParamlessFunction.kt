/*
 * Marker interface extending FunctionModifiers that adds no members of its own.
 */
package unnamed

interface ParamlessFunction : FunctionModifiers
