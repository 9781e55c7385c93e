/*
 * Handles VIEW intents whose URI carries a "param" query value, once a cached user with a name is
 * found; otherwise it toasts and finishes. A param containing "roomId" goes to
 * handleMeetingRoomUrl. That method checks that the link is on the app host, decrypts the room id
 * with DES, posts the encrypted id and the login name to that path, and opens either the sign-in
 * or the room detail plugin based on the reply. A param containing "bpm" opens the approval
 * plugin. Each outcome of handleMeetingRoomUrl and goToBpm finishes the activity, casting the
 * Context to Activity, so an Activity context is required.
 */
package com.mi.oa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.Toast;

import cn.dalnevel.xiaomi.family.entity.UserResultInfo;
import cn.dalnevel.xiaomi.family.utils.UserCacheManager;

import com.android.volley.VolleyError;
import com.mi.oa.R;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.StringUtils;
import com.mi.oa.util.MainApiHelper;

import java.security.Key;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class ExportedEmptyActivity extends AppCompatActivity {

    private static final String TAG = "ExportedEmptyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exported_empty);
        UserResultInfo userResultInfo = UserCacheManager.getUser(this);
        if (userResultInfo == null || StringUtils.isEmpty(userResultInfo.name)) {
            MiToast.show(this, R.string.toast_exported_empty_activity_no_login, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        init();
    }


    private void init() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String param = uri.getQueryParameter("param");
                if (param != null) {
                    // roomId is tested first, so a param containing both words takes the
                    // meeting-room branch. A param matching neither leaves the activity open.
                    if (param.contains("roomId")){
                        handleMeetingRoomUrl(param, this);
                    }else if(param.contains("bpm")){
                        goToBpm();
                    }
                }
            }

        }
    }

    /**
     * 解析会议室链接，请求接口后跳转到签到页或会议室详情页
     *
     * @param url
     */
    public static void handleMeetingRoomUrl(final String url, final Context context) {
        try {
            // The text before the first '?' is the POST path, and the encrypted id is the text
            // after the first '=' of the query. For "HOST/x?roomId=AB12", the path is "HOST/x" and
            // the id is "AB12". A link without '?' or '=' throws an index error that the outer
            // catch reports as an invalid link.
            String[] arr = url.split("\\?");
            String path = arr[0];
            // 只请求本应用的服务器，其他地址按无效链接处理
            if (!path.startsWith(MainApiHelper.HOST + "/")) {
                throw new IllegalArgumentException("not the app's server: " + path);
            }
            //get roomId from encrypt roomId
            String roomIdEncrypt = arr[1].split("=")[1];
            LogUtil.e(TAG, "roomIdEncrypt: " + roomIdEncrypt);
            // Bad hex or a failed decryption throws here, before any request, and also ends in the
            // invalid-link toast. The decrypted id is used only for the room detail jump.
            final String roomId = desUtil(roomIdEncrypt, "YOUR_DES_KEY");
            LogUtil.e(TAG, "roomId: " + roomId);

            String userName = UserAuthService.getInstance().getUserAuth().get("login_name");

            Map<String, String> params = new HashMap<>();
            // 只将加密的roomId传入
            params.put("roomId", roomIdEncrypt);
            params.put("userName", userName);
            VolleyRequest.requestPost(context, path, TAG, params, new OnVolleyResultListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response == null) {
                        MiToast.show(context, "请求错误", Toast.LENGTH_SHORT);
                        ((Activity) context).finish();
                        return;
                    }
                    LogUtil.d(TAG, "response == " + response.toString());

                    try {
                        JSONObject jsonObj = new JSONObject(response.toString());
                        int code = jsonObj.getInt("code");
                        String desc = jsonObj.getString("desc");
                        String data = jsonObj.getString("data");

                        // Code 200 with data "signIn" opens the sign-in plugin; any other data
                        // opens the room detail with the decrypted id. A non-200 code shows desc.
                        // A missing code, desc or data field lands in the catch.
                        if (code == 200) {
                            if (data.equals("signIn")) {//签到
                                jumpToSignIn(context);
                            } else {//去查看会议室
                                jumpToMeetingRoom(roomId, context);
                            }
                            ((Activity) context).finish();
                        } else {
                            MiToast.show(context, "请求错误，错误消息：" + desc, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        MiToast.show(context, "获取跳转插件信息失败，请重试或者联系后台人员！", Toast.LENGTH_SHORT);
                    }
                    // Reached after every parsed or failed response, so the activity always closes
                    // once a reply arrives.
                    if (context != null) {
                        ((Activity) context).finish();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // A network or HTTP failure also closes the activity after the toast.
                    ToastUtil.showToast(context, "请求出错，请稍后再试");
                    ((Activity) context).finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MiToast.show(context, "会议室链接无效", Toast.LENGTH_SHORT);
            ((Activity) context).finish();
        }
    }

    private static void jumpToSignInWeb(final String roomId, Context context) {
        // Opens the room's quick-check page through whatever app handles VIEW for that http URI.
        Uri uri = Uri.parse("http://meeting-room.example/quickCheck/room/" + roomId);//这里需要跳转会议预览h5
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        context.startActivity(intent);
    }

    private static void jumpToSignIn(Context context) {
        //跳转签到界面
        MierHelper mierHelper = MierHelper.getInstance();
        // Same call as jumpToMeetingRoom except for the target activity class and the empty last
        // argument, where that method passes the room id.
        mierHelper.jumpToPlugin(context,
                "family_meeting_room",
                "cn.dalnevel.xiaomi.android_mi_family.business.meeting.activity.LauncherActivity",
                "cn.dalnevel.xiaomi.android_mi_family.business.meeting.activity.MyMeetingRoomsListActivity",
                "会议室",
                "");
    }

    private static void jumpToMeetingRoom(String roomId,Context context) {
        //去查看会议室 roomId is actual roomId
        MierHelper mierHelper = MierHelper.getInstance();
        mierHelper.jumpToPlugin(context,
                "family_meeting_room",
                "cn.dalnevel.xiaomi.android_mi_family.business.meeting.activity.LauncherActivity",
                "cn.dalnevel.xiaomi.android_mi_family.business.meeting.activity.DayOfTheMeetingRoomDetailActivity",
                "会议室",
                roomId);
    }

    private void goToBpm() {
        MierHelper mierHelper = MierHelper.getInstance();
        // Finishes right after starting the plugin, so this activity does not stay in the back
        // stack.
        mierHelper.jumpToPlugin(this, "bpmnew", "com.mi.oa.app.bpmnew.fragment.WorkflowFragment", "com.mi.oa.app.bpmnew.fragment.ConcurGuideFragment", "流程审批", "");
        finish();
    }

    /**
     * Decodes the hex ciphertext into bytes and decrypts it with plain "DES", which leaves mode
     * and padding to the provider's defaults. Both the key and the result are converted with the
     * platform default charset.
     */
    public static String desUtil(String urlString, String key) throws Exception {
        Key k = getKey(key.getBytes());
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, k);
        byte[] output = cipher.doFinal(hexStr2ByteArr(urlString));
        return new String(output);
    }

    /**
     * Copies at most 8 bytes: a shorter key is padded with zero bytes and a longer one is cut off.
     * For example, a 3-byte key keeps its 3 bytes followed by 5 zeros.
     */
    public static Key getKey(byte[] arrBTmp) {
        byte[] arrB = new byte[8];
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
            arrB[i] = arrBTmp[i];
        }

        Key key = new SecretKeySpec(arrB, "DES");

        return key;
    }

    //将十六进制字符串转换为字节数组
    public static byte[] hexStr2ByteArr(String strIn) throws Exception {
        byte[] arrB = strIn.getBytes();
        int iLen = arrB.length; // 两个字符表示一个字节，所以字节数组长度是字符串长度除以 2
        byte[] arrOut = new byte[iLen / 2];
        // Each pair of characters is parsed in base 16 and narrowed to a byte, so "ff" gives 255,
        // stored as -1. An odd-length input throws on the last pair.
        for (int i = 0; i < iLen; i = i + 2) {
            String strTmp = new String(arrB, i, 2);
            arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
        }
        return arrOut;
    }
}
