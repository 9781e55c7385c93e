/*
 * Downloads the app whitelist through XMPassport and parses it with Gson into an
 * AppWhiteListResponse. A reply that Gson cannot parse surfaces as FetchException, with the parse
 * error as its cause.
 */
package com.xiaomi.passport.appwhitelist;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.passport.appwhitelist.pojo.AppWhiteListResponse;

/**
 * Fetches the app whitelist from the account service.
 */
public class AppWhiteListOnlineFetcher {

    public AppWhiteListResponse fetch() throws FetchException {
        try {
            return new Gson().fromJson(XMPassport.getAppWhiteList(), AppWhiteListResponse.class);
        } catch (JsonParseException e) {
            throw new FetchException("fetch app whitelist failed", e);
        }
    }

    /**
     * Checked, so every caller of fetch must handle a failed parse.
     */
    public static class FetchException extends Exception {
        public FetchException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
