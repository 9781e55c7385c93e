package unnamed

/** A failed certificate-status query of the employee Wi-Fi page: logged; the page keeps its state. */
object CertErrorLogger : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        Logger2.logError("EmployeeWifiCertFragment", "failed to get cert status", t)
    }
}
