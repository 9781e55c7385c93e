/*
 * Keeps a private key and an X.509 certificate together in two public, mutable fields filled by
 * the constructor.
 */
package unnamed;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/** A holder for a key/certificate pair. */
public class KeyCertPair {
    public PrivateKey privateKey;
    public X509Certificate certificate;

    public KeyCertPair(String alias, PrivateKey privateKey, X509Certificate certificate,
            X509Certificate[] mWifiCertNotValidChain) {
        this.privateKey = privateKey;
        this.certificate = certificate;
    }
}
