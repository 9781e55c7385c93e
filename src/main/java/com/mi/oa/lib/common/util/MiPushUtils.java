/*
 * Helpers around the push client and the app's activity list. They clear every user account bound
 * to the push registration, and check which activities are present in the list held by
 * ActivityManager.getInstance(). They also turn a push message payload into a Bundle. getPayload
 * expects URL-encoded JSON and returns null whenever it cannot produce a non-empty result.
 */
package com.mi.oa.lib.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiPushUtils {
    /**
     * 删除所有的推送用户账号
     *
     * @param activity
     */
    public static void deleteAllUserAccount(Context activity) {
        // Runs only when the device has a push registration id. Each account the client reports is
        // then unset, with no callback.
        if (!TextUtils.isEmpty(MiPushClient.getRegId(activity))) {
            List<String> al = MiPushClient.getAllUserAccount(activity);
            if (al.size() > 0) {
                for (int i = 0; i < al.size(); i++) {
                    MiPushClient.unsetUserAccount(activity, al.get(i), null);
                }
            }
        }
    }

    /**
     * Returns false as soon as MainActivity or LoginActivity appears in the list by fully
     * qualified class name. Otherwise it returns true, including for an empty list.
     */
    public static boolean isDeath(){
        List<Activity> list = ActivityManager.getInstance().getActivity();
        LogUtil.e("Ray", list.toString());
        for(int i=0;i<list.size();i++){
            if(list.get(i).getClass().getName().equals("com.mi.oa.activity.MainActivity")||list.get(i).getClass().getName().equals("com.mi.oa.activity.LoginActivity")) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasTheActivity(String activityName){
        if(TextUtil.isEmpty(activityName)){
            return false;
        }
        List<Activity> list = ActivityManager.getInstance().getActivity();
        if(list==null){
            return false;
        }

        for(int i=0;i<list.size();i++){
            // Matches the exact fully qualified class name, so a simple name such as
            // "MainActivity" never matches.
            if(list.get(i).getClass().getName().equals(activityName)) {
                return true;
            }
        }
        return false;
    }
    public static Bundle getPayload(String data) {
        try {
           LogUtil.d("taggg","mipush payload:"+data);
            //URL解码
            data = URLDecoder.decode(data, "utf-8");
            LogUtil.d("TAG","messageContentJson="+data);
            // URLDecoder also turns '+' into a space before the JSON is parsed. The result must be
            // a JSON array, otherwise the catch returns null.
            JSONArray array = new JSONArray(data);

            if (array.length() > 0) {
                Bundle bundle = new Bundle();
                for (int i = 0; i < array.length(); i++) {
                    // Each element should be an object with name, type and value. For example,
                    // [{"name":"id","type":"long","value":5}] puts 5L under "id", and an unknown
                    // type is skipped. An element that is not an object throws ClassCastException,
                    // which discards the whole Bundle.
                    JSONObject object = (JSONObject) array.get(i);
                    if (object.optString("name") != null && object.optString("type") != null) {
                        switch (object.optString("type")) {
                            case "string":
                                bundle.putString(object.optString("name"), object.optString("value"));
                                break;
                            case "long":
                                bundle.putLong(object.optString("name"), object.optLong("value"));
                                break;
                            case "integer":
                                bundle.putInt(object.optString("name"), object.optInt("value"));
                                break;
                            case "boolean":
                                bundle.putBoolean(object.optString("name"), object.optBoolean("value"));
                                break;
                            case "double":
                                bundle.putDouble(object.optString("name"), object.optDouble("value"));
                                break;
                            default:
                                break;
                        }
                    }
                }
                return bundle;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



}
