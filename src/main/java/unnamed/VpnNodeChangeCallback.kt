package unnamed

/** The home card's node change: the result only goes to the log (the card follows VpnLocationChangeEvent). */
object VpnNodeChangeCallback : Callback<Boolean> {
    override fun onCallback(t: Boolean?) {
        Logger2.logInfo("HomeFragment", "changeVpnNode result=$t")
    }
}
