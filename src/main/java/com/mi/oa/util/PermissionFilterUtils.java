/*
 * Expands a list of single Android permission names into the full permission groups they belong
 * to, taken from Permission.Group. Each recognised permission marks its group in a map keyed by
 * group name, so several permissions from one group add that group only once. Unrecognised
 * permissions are dropped. The result joins the group arrays in HashMap iteration order, not in
 * input order. Null or empty input returns null rather than an empty list.
 */
package com.mi.oa.util;

import com.mi.oa.lib.common.util.permission.Permission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PermissionFilterUtils {
    public static ArrayList<String> getFilterPermissions(ArrayList<String> permissions){
        com.mi.oa.lib.common.util.LogUtil.e("dev-permission","===================================================");
        ArrayList<String> list = new ArrayList<>();
        Map<String, String[]> permissionsListMap = new HashMap<>();
        if(permissions != null && permissions.size() > 0){
            for (int i = 0; i < permissions.size(); i++) {
                // A switch on a String throws NullPointerException for a null element, so the list
                // must not contain nulls.
                switch (permissions.get(i)) {
                    case "android.permission.READ_CALENDAR":
                    case "android.permission.WRITE_CALENDAR":
                        // put replaces the same key, so READ_CALENDAR and WRITE_CALENDAR together
                        // still yield one CALENDAR entry.
                        permissionsListMap.put("CALENDAR", Permission.Group.CALENDAR);
                        break;
                    case "android.permission.BODY_SENSORS":
                        permissionsListMap.put("SENSORS", Permission.Group.SENSORS);
                        break;
                    case "android.permission.CAMERA":
                        permissionsListMap.put("CAMERA", Permission.Group.CAMERA);
                        break;
                    case "android.permission.READ_CONTACTS":
                    case "android.permission.WRITE_CONTACTS":
                    case "android.permission.GET_ACCOUNTS":
                        permissionsListMap.put("CONTACTS", Permission.Group.CONTACTS);
                        break;
                    case "android.permission.RECORD_AUDIO":
                        permissionsListMap.put("MICROPHONE", Permission.Group.MICROPHONE);
                        break;
                    case "android.permission.READ_PHONE_STATE":
                    case "android.permission.CALL_PHONE":
                    case "android.permission.WRITE_CALL_LOG":
                    case "android.permission.READ_CALL_LOG":
                    case "com.android.voicemail.permission.ADD_VOICEMAIL":
                    case "android.permission.USE_SIP":
                    case "android.permission.PROCESS_OUTGOING_CALLS":
                        permissionsListMap.put("PHONE", Permission.Group.PHONE);
                        break;
                    case "android.permission.SEND_SMS":
                    case "android.permission.RECEIVE_SMS":
                    case "android.permission.READ_SMS":
                    case "android.permission.RECEIVE_WAP_PUSH":
                    case "android.permission.RECEIVE_MMS":
                        permissionsListMap.put("SMS", Permission.Group.SMS);
                        break;
                    case "android.permission.READ_EXTERNAL_STORAGE":
                    case "android.permission.WRITE_EXTERNAL_STORAGE":
                        permissionsListMap.put("STORAGE", Permission.Group.STORAGE);
                        break;

                }
            }

            LogUtil.e("dev-permission",permissionsListMap.toString());
            Set<String> keys = permissionsListMap.keySet();
            // Example: CAMERA, READ_SMS and SEND_SMS give every member of the CAMERA group and
            // every member of the SMS group, each group once. The order between groups is
            // unspecified.
            for (String key:keys){
                String[] value = permissionsListMap.get(key);
                com.mi.oa.lib.common.util.LogUtil.e("dev-permission","HHHHHH    "+Arrays.asList(value).toString());
                list.addAll(Arrays.asList(value));
            }
            LogUtil.d("dev-permission","HHHHHHHHH == "+list.toString());
            return list;
        }else{
            // Callers get null here, not an empty list, and must check for it.
            return null;
        }
    }
}
