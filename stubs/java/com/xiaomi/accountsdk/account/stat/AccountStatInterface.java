// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.account.stat;

import android.content.Context;
import android.util.Log;

/**
 * Page statistics of the account screens: logged only.
 */
public class AccountStatInterface {
    private static final AccountStatInterface INSTANCE = new AccountStatInterface();
    private String currentPage;

    public static AccountStatInterface getInstance() {
        return INSTANCE;
    }

    public void statPageStart(Context context, String pageName) {
        currentPage = pageName;
        Log.d("AccountStat", "page start " + pageName);
    }

    public void statPageEnd() {
        Log.d("AccountStat", "page end " + currentPage);
        currentPage = null;
    }
}
