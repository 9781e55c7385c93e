/*
 * Turns an xs1 value into a PrivateKey and an AlgorithmAndKey into a PublicKey.
 */
package unnamed;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

public interface KeyLoader {
    PrivateKey loadPrivateKey(xs1 privateKeyInfo) throws IOException;

    PublicKey loadPublicKey(AlgorithmAndKey algorithmAndKey) throws IOException;
}
