/*
 * Stores and reads string values by key in a private SharedPreferences file named "appInfo",
 * opened once per instance.
 */
package com.mi.oa.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Describe: SharedPreferences 工具类
 */

public class MySharedPreferences {
    private String spName = "appInfo";
    private Context mContext;
    private SharedPreferences appSP;
    public MySharedPreferences(Context context){
        this.mContext = context;
        appSP = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * 保存信息
     */
    public void saveInfo(String key, String id){
        SharedPreferences.Editor editor = appSP.edit();
        editor.putString(key, id);
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        editor.commit();
    }

    /**
     * 获取信息
     */
    public String getInfo(String key) {
        // A missing key returns "", so it cannot be told apart from a stored empty string.
        return appSP.getString(key, "");

    }
}
