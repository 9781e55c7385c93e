/*
 * Keeps the logged-in user's UserResultInfo in a private SharedPreferences file as Gson JSON,
 * encrypted with AESCrypt under a fixed key. saveUser serializes then encrypts into the
 * "jsonUserStr" entry, and getUser decrypts then deserializes it. An empty entry means no cached
 * user.
 */
package cn.dalnevel.xiaomi.family.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dalnevel.xiaomi.family.entity.UserResultInfo;

import com.mi.oa.lib.common.util.GsonUtils;
import com.mi.oa.lib.common.util.Logger;
import com.scottyab.aescrypt.AESCrypt;

/**
 * 用户缓存管理类
 *
 */
public class UserCacheManager {

    // 存储登录之后返回的信息
    private static final String USER_LOGIN_INFO = "user_login_info";

    // 加密密钥
    private static final String KEY = "YOUR_AES_KEY";

    // 缓存用户信息
    public static void saveUser(Context mContext, UserResultInfo userResultInfo) {
        if (mContext == null) {
            Logger.getLogger().e("saveUser#mContext should not be null");
            return ;
        }
        SharedPreferences sps = mContext.getSharedPreferences(USER_LOGIN_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sps.edit();

        // Passing null clears the cache by writing an empty string, which getUser reads back as no
        // user; this path uses apply, so the write is asynchronous.
        if (null == userResultInfo) {
            editor.putString("jsonUserStr", "");
            editor.apply();
            return;
        }

        try {
            String json = GsonUtils.GsonString(userResultInfo);
            if (!StringUtils.isNullOrEmpty(json)) {
                // A serialization or encryption error is caught below and leaves the stored value
                // unchanged; commit writes synchronously.
                String enryptJson = AESCrypt.encrypt(KEY, json);
                editor.putString("jsonUserStr", enryptJson);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static UserResultInfo getUser(Context mContext) {
        if (mContext == null) {
            Logger.getLogger().e("saveUser#mContext should not be null");
            return null;
        }
        SharedPreferences sps = mContext.getSharedPreferences(USER_LOGIN_INFO, Context.MODE_PRIVATE);
        try {
            // Any decryption or parsing failure ends in the catch block and returns null, the same
            // result as an empty cache.
            String enryptJson = sps.getString("jsonUserStr", "");
            if (!StringUtils.isNullOrEmpty(enryptJson)) {
                String decryptJson = AESCrypt.decrypt(KEY, enryptJson);
                if (!StringUtils.isNullOrEmpty(decryptJson)) {
                    UserResultInfo userResultInfo = GsonUtils.jsonToObject(decryptJson, UserResultInfo.class);
                    return userResultInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
