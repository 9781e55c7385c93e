/*
 * Flow collector of any value that declares no members of its own.
 */
package unnamed

class EmptyFlowCollectorC : FlowCollector<Any?> {

}
