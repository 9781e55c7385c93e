// Stand-in for Google Authenticator's OTP provider (no published library): real RFC 6238 TOTP codes (HMAC-SHA1, 6 digits) from a Base32 secret.
package com.google.android.apps.authenticator;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

/**
 * In Google Authenticator, OtpSource is an interface whose getNextCode takes only an account name
 * and looks up that account's secret; this class takes the secret itself and makes only time-based
 * codes, never counter-based ones.
 */
public class OtpSource {
    private static final int PIN_LENGTH = 6;
    private final TotpCounter mTotpCounter;
    private final TotpClock mTotpClock;

    public OtpSource(TotpCounter totpCounter, TotpClock totpClock) {
        mTotpCounter = totpCounter;
        mTotpClock = totpClock;
    }

    public TotpCounter getTotpCounter() {
        return mTotpCounter;
    }

    public TotpClock getTotpClock() {
        return mTotpClock;
    }

    /** The current code of {@code secret}; {@code model} names the token kind asking for it. */
    public String getNextCode(String model, String secret) throws OtpSourceException {
        if (secret == null) {
            throw new OtpSourceException("No secret for " + model);
        }
        AccountDb.Signer signer = AccountDb.getSigningOracle(secret);
        if (signer == null) {
            throw new OtpSourceException("Invalid secret for " + model);
        }
        long counter = mTotpCounter.getValueAtTime(Utilities.millisToSeconds(mTotpClock.currentTimeMillis()));
        try {
            return generateResponseCode(signer, counter);
        } catch (GeneralSecurityException e) {
            throw new OtpSourceException("Crypto failure", e);
        }
    }

    static String generateResponseCode(AccountDb.Signer signer, long counter) throws GeneralSecurityException {
        byte[] hash = signer.sign(ByteBuffer.allocate(8).putLong(counter).array());
        int offset = hash[hash.length - 1] & 0xF;
        int truncated = ((hash[offset] & 0x7F) << 24) | ((hash[offset + 1] & 0xFF) << 16)
                | ((hash[offset + 2] & 0xFF) << 8) | (hash[offset + 3] & 0xFF);
        String pin = Integer.toString(truncated % 1000000);
        StringBuilder sb = new StringBuilder();
        for (int i = pin.length(); i < PIN_LENGTH; i++) {
            sb.append('0');
        }
        return sb.append(pin).toString();
    }
}
