package com.xiaomi.passport.appwhitelist;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.passport.appwhitelist.pojo.AppWhiteListResponse;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the app whitelist from the account server.
 */
public class AppWhiteListOnlineFetcher {

    private static final String URL_APP_WHITE_LIST = XMPassport.URLs.ACCOUNT_DOMAIN + "/pass/appWhiteList";

    public AppWhiteListResponse fetch() throws FetchException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(URL_APP_WHITE_LIST).openConnection();
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, AppWhiteListResponse.class);
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JsonParseException e) {
            throw new FetchException("fetch app whitelist failed", e);
        }
    }

    public static class FetchException extends Exception {
        public FetchException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
