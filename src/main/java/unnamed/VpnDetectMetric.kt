package unnamed

/** Counts of failed and successful UDP and TCP probes in one protocol-detection window. */
data class VpnDetectMetric(
    val udpFailedCount: Int,
    val udpSuccessCount: Int,
    val tcpFailedCount: Int,
    val tcpSuccessCount: Int
)
