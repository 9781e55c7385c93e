/*
 * Stores and reads an OTP key. The key is kept AES-encrypted in the user auth store under
 * "otpKey", and the plaintext is held in a static field. The encryption key for both directions
 * comes from NdkJniUtils.getDynamicKey().
 */
package com.mi.oa.business.dynamic;

import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.net.NdkJniUtils;
import com.mi.oa.util.StringUtil;
import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class TokenUtil {

    private static volatile String otpKey = null;

    public static String getLocalOtpKey() {
        // A non-empty value in the static field is returned first; otherwise the stored cipher
        // text is decrypted, and an empty string comes back when nothing is stored or decryption
        // throws.
        if (!StringUtil.isEmpty(otpKey)) {
            return otpKey;
        }
        String cipherKey = UserAuthService.getInstance().getUserAuth().get("otpKey");
        String originOtpKey = "";
        if (!TextUtil.isEmpty(cipherKey)) {
            try {
                originOtpKey = AESCrypt.decrypt(NdkJniUtils.getDynamicKey(), cipherKey);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
        return originOtpKey;
    }

    public static void saveOtpKey(String key) {
        otpKey = key;
        UserAuthService userAuthService = UserAuthService.getInstance();
        // Empty or null input clears the stored entry instead of encrypting it.
        if (TextUtil.isEmpty(key)) {
            userAuthService.merge("otpKey", "");
        } else {
            try {
                userAuthService.merge("otpKey", AESCrypt.encrypt(NdkJniUtils.getDynamicKey(), key));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
    }
}
