package unnamed

/** Protocol-detection counts of one reporting period. */
class VpnStatEvent {
    var totalCount = 0
    var udpNCount = 0
    var tcpNCount = 0
    var udpDetectHigh = 0
    var tcpDetectHigh = 0
    var udpDetectMedium = 0
    var tcpDetectMedium = 0
    var udpDetectLow = 0
    var tcpDetectLow = 0
}
