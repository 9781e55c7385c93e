// Stand-in for Google Authenticator's AccountDb (no published library): only the secret check the app calls (Base32 secret to an HMAC-SHA1 signer).
package com.google.android.apps.authenticator;

import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AccountDb {

    public interface Signer {
        byte[] sign(byte[] data) throws GeneralSecurityException;
    }

    /** Returns a signer for a Base32 secret, or null if the secret is not valid Base32. */
    public static Signer getSigningOracle(String secret) {
        final byte[] key;
        try {
            key = decodeKey(secret);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (key.length == 0) {
            return null;
        }
        return new Signer() {
            @Override
            public byte[] sign(byte[] data) throws GeneralSecurityException {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(key, ""));
                return mac.doFinal(data);
            }
        };
    }

    /** RFC 4648 Base32, case-insensitive; spaces, dashes and '=' padding are ignored. */
    static byte[] decodeKey(String secret) {
        String s = secret.replace(" ", "").replace("-", "").replace("=", "").toUpperCase(Locale.US);
        byte[] out = new byte[s.length() * 5 / 8];
        int buffer = 0;
        int bits = 0;
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int v;
            if (c >= 'A' && c <= 'Z') {
                v = c - 'A';
            } else if (c >= '2' && c <= '7') {
                v = c - '2' + 26;
            } else {
                throw new IllegalArgumentException("Illegal Base32 character: " + c);
            }
            buffer = (buffer << 5) | v;
            bits += 5;
            if (bits >= 8) {
                out[n++] = (byte) (buffer >> (bits - 8));
                bits -= 8;
            }
        }
        return out;
    }
}
