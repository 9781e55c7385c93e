/*
 * Event carrying an OTP URL; equality, hash and text all depend on otpUrl alone, which is mutable.
 */
package unnamed

class OtpAddByScanEvent (var otpUrl: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is OtpAddByScanEvent) {
            return otpUrl == other.otpUrl
        }
        return false
    }

    override fun hashCode(): Int {
        return otpUrl.hashCode()
    }

    override fun toString(): String {
        return "OtpAddByScanEvent(otpUrl=$otpUrl)"
    }
}
