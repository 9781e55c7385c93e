package unnamed;

import android.text.TextUtils;

/**
 * Which local DNS servers the tunnel may hand out: a literal address that is not unspecified,
 * loopback or link-local (those only work on the device's own link, not through the tunnel).
 */
public final class DnsFilter {
    private DnsFilter() {
    }

    public static boolean isValid(String dns) {
        if (TextUtils.isEmpty(dns)) {
            return false;
        }
        String d = dns.trim().toLowerCase();
        if (d.contains(":")) {
            return !(d.equals("::") || d.equals("::1") || d.startsWith("fe80"));
        }
        String[] parts = d.split("\\.");
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            try {
                int v = Integer.parseInt(part);
                if (v < 0 || v > 255) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return !(d.equals("0.0.0.0") || d.startsWith("127.") || d.startsWith("169.254."));
    }
}
