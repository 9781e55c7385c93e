/*
 * Passes hand-built JSON bodies through MiJsonObjectRequest.parseNetworkResponse and checks both
 * the parsed result and whether a restart broadcast went out. Before each test the session key and
 * IV are stored in the user-auth table. encrypt builds the data field with AES/CBC/PKCS5 and that
 * same IV. A body encrypted with the stored key must therefore decode, while one encrypted with
 * another key must fail to parse and request a restart.
 */
package com.mi.oa.lib.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.util.RestartApp;
import com.mi.oa.lib.common.util.SQLUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Responses of the Mier server: data sent encrypted (enc=1) is read with the session key, and a
 * response that cannot be read ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class MiJsonObjectRequestTest {

    /**
     * Both strings are 16 ASCII characters, so under UTF-8 each gives the 16 bytes an AES-128 key
     * and a CBC IV need.
     */
    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    private Application app;

    @Before
    public void storeSessionKey() {
        app = RuntimeEnvironment.getApplication();
        // The database and its tables must exist before merge can store the key and IV that the
        // request later reads.
        SQLUtils.init(app);
        SQLUtils.createDatabase();
        SQLUtils.initTables();
        UserAuthService.getInstance().merge("login_aes_key", KEY);
        UserAuthService.getInstance().merge("login_aes_iv", IV);
    }

    /**
     * Only the key varies and the IV is always the stored one, so in the failing test the key is
     * the sole difference. The ciphertext is returned as Base64 without line breaks.
     */
    private static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * The response and error listeners are empty because only the synchronous parse runs; no
     * request is ever sent.
     */
    private static Response<JSONObject> parse(JSONObject body) {
        MiJsonObjectRequest request = new MiJsonObjectRequest(Request.Method.POST, "https://api.corp.example/app/home/page",
                response -> { }, error -> { });
        return request.parseNetworkResponse(new NetworkResponse(body.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Scans every broadcast the application has sent so far for the restart action; the order and
     * the number of broadcasts do not matter.
     */
    private boolean restartRequested() {
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent) {
            if (RestartApp.RESTART_APP_ACTION.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void encryptedDataIsDecryptedWithTheSessionKey() throws Exception {
        JSONObject body = new JSONObject().put("code", 1).put("enc", 1)
                .put("data", encrypt("{\"name\":\"张三\",\"count\":2}", KEY));

        Response<JSONObject> response = parse(body);

        assertTrue(response.isSuccess());
        JSONObject data = response.result.getJSONObject("data");
        assertEquals("张三", data.getString("name"));
        assertEquals(2, data.getInt("count"));
        assertFalse(restartRequested());
    }

    @Test
    public void dataThatTheSessionKeyCannotReadEndsTheSession() throws Exception {
        // Encrypted under a key other than the stored one, so decrypting with the session key does
        // not give back this body.
        JSONObject body = new JSONObject().put("code", 1).put("enc", 1)
                .put("data", encrypt("{\"name\":\"张三\"}", "another-key-0000"));

        Response<JSONObject> response = parse(body);

        assertFalse(response.isSuccess());
        assertTrue(restartRequested());
    }
}
