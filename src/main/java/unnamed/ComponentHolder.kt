package unnamed

object ComponentHolder {
    /**
     * A single ComponentImpl is created on first use. JvmField exposes it as a static field.
     */
    @JvmField
    val instance: Component = ComponentImpl()
}
