/*
 * Keeps a list of username/secret pairs in private SharedPreferences as one AES-encrypted JSON
 * array under "dynamic_list", encrypted with the key from NdkJniUtils.getDynamicKey(). Every
 * change reads and decrypts the whole list, edits it in memory, then re-encrypts and commits it
 * through saveDynamic. Entries are never stored one by one. Reads use the same decrypt-then-parse
 * step. A GeneralSecurityException or NullPointerException is caught and printed, and the caller
 * gets a null list.
 */
package com.mi.oa.business.dynamic;

import android.content.Context;
import android.content.SharedPreferences;

import com.mi.oa.lib.common.net.NdkJniUtils;
import com.mi.oa.lib.common.util.GsonUtils;
import com.mi.oa.lib.common.util.LogUtil;
import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description: 加密动态密钥脱敏
 */
public class CacheDynamicController {
    private static final String LOG_TAG = CacheDynamicController.class.getSimpleName();
    private Context mContext;
    public static final String AUTH_OTP_CODE = "auth_otp_code";
    /**
     * The file is named by AUTH_OTP_CODE. One editor is created here and reused by every write,
     * and each write ends with a synchronous commit.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public CacheDynamicController(Context context) {
        mContext = context;
        preferences = mContext.getSharedPreferences(AUTH_OTP_CODE, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }


    /**
     * 更新数据库
     *
     * @param dynamic
     */
    public void updateToDB(Dynamic dynamic) {
        // A missing entry reads as an empty string, and that string is still passed to decrypt.
        String json = preferences.getString("dynamic_list", "");
        List<Dynamic> list = null;
        boolean effectfulRows = false;
        try {
            String jsonStr = AESCrypt.decrypt(NdkJniUtils.getDynamicKey(), json);
            LogUtil.e("TAG", "jsonStr decrypted");
            list = GsonUtils.fromJsonArray(jsonStr, Dynamic.class);
            // Every entry whose username matches gets the new secret, so duplicate usernames are
            // all updated. A null stored username throws here, and the catch below handles it.
            if (list != null && list.size() > 0) {
                for (Dynamic dynamic1 : list) {
                    if (dynamic1.username.equals(dynamic.username)) {
                        dynamic1.secret = dynamic.secret;
                        effectfulRows = true;
                    }
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // If nothing matched, or the stored list could not be read, the entry is appended. In the
        // second case the saved list ends up holding only this entry. Example: stored [a, b] and
        // update c gives [a, b, c]; then update a gives [a with new secret, b, c].
        if (!effectfulRows) {
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(dynamic);
        }
        saveDynamic(list);
    }

    /**
     * A null or empty list is saved as an empty string rather than an encrypted empty array. If
     * encryption throws, nothing is written and the previous value stays.
     */
    private void saveDynamic(List<Dynamic> list) {
        if (list != null && list.size() > 0) {
            String jsonStr = GsonUtils.objectToJson(list);
            LogUtil.e("TAG", "update dynamicList size=" + list.size());
            try {
                String json = AESCrypt.encrypt(NdkJniUtils.getDynamicKey(), jsonStr);
                editor.putString("dynamic_list", json);
                editor.commit();
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            editor.putString("dynamic_list", "");
            editor.commit();
        }
    }

    /**
     * Calls updateToDB once per entry, so each entry costs a full decrypt, parse, encrypt and
     * commit.
     */
    public void updateListToDB(List<Dynamic> dynamicList) {
        if (dynamicList != null && dynamicList.size() > 0) {
            for (int i = 0; i < dynamicList.size(); i++) {
                updateToDB(dynamicList.get(i));
            }
        }
    }

    /**
     * 查找数据库，获取列表
     *
     * @return 动态密钥列表
     */
    public List<Dynamic> queryDynamicListDB() {
        // Stays null when decryption or parsing fails, so callers must check for null.
        List<Dynamic> list = null;
        String json = preferences.getString("dynamic_list", "");
        try {
            String jsonStr = AESCrypt.decrypt(NdkJniUtils.getDynamicKey(), json);
            LogUtil.e("TAG", "queryDynamicListDB--->jsonStr decrypted");
            list = GsonUtils.fromJsonArray(jsonStr, Dynamic.class);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 删除数据中的userName和key
     *
     * @param username
     */
    public void deleteDynamicDB(String username) {
        // Removes every entry with this username and saves the rest. Removing the last entry
        // clears the stored value to an empty string through saveDynamic. If the list can't be
        // read, nothing is written.
        List<Dynamic> list = queryDynamicListDB();
        if (list != null && list.size() > 0) {
            Iterator<Dynamic> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().username.equals(username)) {
                    iterator.remove();
                }
            }
            saveDynamic(list);
        }
    }

    /**
     * Clears the whole list without decrypting it.
     */
    public void deleteDynamicDB() {
        editor.putString("dynamic_list", "");
        editor.commit();
    }


}
