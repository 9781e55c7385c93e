package unnamed

/** Address checks for VPN node endpoints. */
object VpnIpUtils {
    /** True for an IPv6 literal (it has ':'), which must be bracketed in host:port. */
    @JvmStatic
    fun isIpv6(ip: String?): Boolean = ip != null && ip.contains(':')
}
