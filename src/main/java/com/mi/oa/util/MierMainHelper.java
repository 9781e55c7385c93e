/*
 * Singleton of app-level helpers. They locate the cached splash image, report app start to the
 * server while refreshing the push alias, and hide the navigation bar. They also decide whether a
 * "findcare" top-care notice should be shown, rate password strength, look up default ringtones
 * and check stored login fields. shouldShowTopCare and getLastTopCareData both read the previous
 * display record from UserAuthService's map under the key built by getTopCareId.
 */
package com.mi.oa.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.MierConfigData;
import com.mi.oa.lib.common.model.TopCareData;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiStatUtils;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.Utils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MierMainHelper {
	private final String TAG = MierMainHelper.class.getSimpleName();
	/**
	 * volatile makes a fully constructed instance visible to threads that pass the unlocked check
	 * in getInstance.
	 */
	private volatile static MierMainHelper instance = null;
	private HashMap<String, Long> bgHashMap = new HashMap<String, Long>();
	
	private MierMainHelper(){
		bgHashMap.put("InteractiveListFragment", 0l);
		bgHashMap.put("MainFragment", 0l);
	}

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from creating two instances.
	 */
	public static MierMainHelper getInstance() {
		if (instance == null) {
			synchronized (MierMainHelper.class) {
				if (instance == null) {
					instance = new MierMainHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Reads the JSON saved under "splash_show_ad", parses it and looks for its _picName inside the
	 * welcome folder. It returns null at the first missing step, including when the named file
	 * does not exist on disk.
	 */
	public File getDownloadedLatestSplashPicFile(Context context){
		String jsonData = Utils.Preference.getStringPref(context,"splash_show_ad","");

		if(TextUtil.isEmpty(jsonData)){
			return null;
		}
		MierConfigData.ShowAdvInfo showAdvInfo = MierConfigData.ShowAdvInfo.getFromJson(MierConfigData.ShowAdvInfo.class, jsonData);
		if(showAdvInfo == null){
			return null;
		}


		File welcomeFolder = MierHelper.getInstance().getWelcomePicPath(context);
		if(welcomeFolder == null){
			return null;
		}
		if(!TextUtils.isEmpty(showAdvInfo._picName)){
			// Example: folder /data/welcome and _picName a.png give /data/welcome/a.png.
			final String path = welcomeFolder.getAbsoluteFile() + File.separator + showAdvInfo._picName;
			LogUtil.d(TAG, "path 222222 = "+path);
			File file = new File(path);
			if(file.exists()){
				LogUtil.d(TAG, "path 222  exists = "+path);
				return file;
			}else{
				return null;
			}

		}
		return null;
	}

	public void statisticStartApp(Context context){
		//refresh miPush regId user and Alias
		initMiPushSet();
		if(context == null){
			return;
		}
		String url = MainApiHelper.getUrlStartApp();
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_name", Device.MODEL);
		params.put("device_uuid", Device.UUID);
		params.put("mistatistic_deviceid", MiStatUtils.getDeviceID(context));
		// The response is only logged and errors are ignored, so a failed report has no effect on
		// the caller.
		VolleyRequest.requestPost(context, url, TAG, params, new OnVolleyResultListener() {
			@Override
			public void onSuccess(JSONObject response) {

				LogUtil.d(TAG, "response = "+response.toString());
			}

			@Override
			public void onError(VolleyError error) {

			}
		});

	}

	/**
	 * Returns early when there is no navigation bar. API 12–18 sets the hide-navigation system UI
	 * flag. API 19+ uses sticky-free immersive flags, and 21+ also clears the bar colours. Any
	 * exception is swallowed.
	 */
	public void hideBottomUIMenu(Activity ma) {
		try {
			if(!checkDeviceHasNavigationBar(ma)){
				return;
			}
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
				View v = ma.getWindow().getDecorView();
				v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

				//for new api versions.
				Window window = ma.getWindow();
				View decorView = window.getDecorView();
				int uiOptions =
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_IMMERSIVE
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					window.setStatusBarColor(Color.TRANSPARENT);
					window.setNavigationBarColor(Color.TRANSPARENT);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts from the framework bool resource config_showNavigationBar, or false if it is not
	 * found. It then reads the system property qemu.hw.mainkeys through reflection: "1" means
	 * hardware keys, so no bar, and "0" forces a bar. Any other value, or a failure of the
	 * reflective call, keeps the resource value.
	 */
	public boolean checkDeviceHasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {

		}
		return hasNavigationBar;

	}

	private void initMiPushSet() {
		String regId = MiPushClient.getRegId(BaseApplication.getContext());
		// The alias is set only after registration has produced a regId; with an empty regId
		// nothing is sent.
		if (!TextUtils.isEmpty(regId)) {
			LogUtil.d(TAG, "regId = " + regId);
			String userName = UserAuthService.getInstance().getUserAuth().get("login_name");
			LogUtil.d(TAG, "userName = " + userName);
			MiPushClient.setAlias(BaseApplication.getContext(), userName, null);
			LogUtil.d(TAG, "miPush 注册成功！  ");
		} else {
			LogUtil.d(TAG, "regId为空！");
		}

	}

	/**
	 * 获取findcare的id
	 */
	public String getTopCareId(TopCareData topCareData){
		if(topCareData == null){
			return null;
		}
		if(TextUtil.isEmpty(topCareData.pluginId)){
			return null;
		}
		if(topCareData.contentHM == null){
			return null;
		}
		String type = topCareData.contentHM.get("type");
		String id = topCareData.pluginId + type;
		return  id;
	}

	/**
	 * 是否显示findcare信息
	 */
	public boolean shouldShowTopCare(TopCareData topCareData){

		if(topCareData == null){
			return false;
		}
		if(topCareData.contentHM == null){
			return false;
		}
		//强制升级类型的findcare一直显示
		if("forceUpdate".equalsIgnoreCase(topCareData.contentHM.get("type"))){
			return true;
		}
		String id = getTopCareId(topCareData);
		if(TextUtil.isEmpty(id)){
			return false;
		}
		Map<String, String> userAuth = UserAuthService.getInstance().getUserAuth();
		if(userAuth == null){
			return false;
		}

		String lastJsonData = userAuth.get(id);
		if(TextUtil.isEmpty(lastJsonData)){
			return true;
		}
		TopCareData lastTopCareData = TopCareData.getFromJson(TopCareData.class, lastJsonData);
		if(lastTopCareData == null || lastTopCareData.contentHM == null){
			return true;
		}
		if(lastTopCareData.hasShownTimes < 1 || lastTopCareData.lastShowTime < 1){
			return true;
		}

		//是否满足显示次数的要求
		String showTimes = topCareData.contentHM.get("showTimes");

		if(TextUtil.isEmpty(showTimes)){
			return true;
		}
		long minShowTimes = Long.parseLong(showTimes);
		if(minShowTimes < 1){
			return true;
		}

		if(lastTopCareData.hasShownTimes < minShowTimes){
			return true;
		}

		String showInterval = topCareData.contentHM.get("showInterval");
		if(TextUtil.isEmpty(showInterval)){
			return false;
		}

		// Days converted to milliseconds. Example: "2" gives 172,800,000. A notice last shown
		// three days ago gives timeReal of about 259,200,000, so it shows again.
		long millsReal = Long.parseLong(showInterval) *  24 * 60 * 60 *1000;
		long timeReal = System.currentTimeMillis() - lastTopCareData.lastShowTime;
		//多条findcare是否显示
		return timeReal > millsReal;
	}

	/**
	 * 上次显示过的findcare
	 */
	public TopCareData getLastTopCareData(TopCareData topCareData){
		String id = getTopCareId(topCareData);
		if(TextUtil.isEmpty(id)){
			return null;
		}
		Map<String, String> userAuth = UserAuthService.getInstance().getUserAuth();
		if(userAuth == null){
			return null;
		}

		String lastJsonData = userAuth.get(id);
		if(TextUtil.isEmpty(lastJsonData)){
			return null;
		}
		TopCareData lastTopCareData = TopCareData.getFromJson(TopCareData.class, lastJsonData);
		return lastTopCareData;
	}
	/**
	 * Returns 1 for empty input, fewer than 7 characters, all digits or all letters. Otherwise it
	 * counts four classes: digits, the listed punctuation, lowercase and uppercase. Fewer than 3
	 * classes gives 1, three gives 2 and four gives 3. Example: "abcDEF12" has lower, upper and
	 * digit, so it scores 2. "Ab1!xyzw" has all four, so it scores 3. Spaces or other characters
	 * count toward the length but not toward any class.
	 */
	public  int getPasswordLevel(String s) {
		if (!TextUtil.isEmpty(s) && s.length() >= 7) {
			if (Pattern.compile("^\\d+$").matcher(s).matches()) {
				LogUtil.d("LOGIN", "纯数字");
				return 1;
			}
			if (Pattern.compile("^[a-zA-Z]+$").matcher(s).matches()) {
				LogUtil.d("LOGIN", "纯字母");
				return 1;
			}

			char[] ss = s.toCharArray();
			boolean digit = false;
			boolean punctuation = false;
			boolean lower = false;
			boolean upper = false;
			for(int i = 0;i<ss.length;i++){
				//是否包含标点符号
				if(Pattern.compile("[-+=|,:;'\"!@#$%^&*?_.~`+\\/\\\\(){}\\[\\]<>]").matcher(String.valueOf(ss[i])).matches()){
					LogUtil.d("LOGIN", "包含字符");
					punctuation = true;
				}
				//是否包含小写字母
				if(Pattern.compile("[a-z]").matcher(String.valueOf(ss[i])).matches()){
					LogUtil.d("LOGIN", "包含小写字母");
					lower = true;
				}
				//是否包含大写字母
				if(Pattern.compile("[A-Z]").matcher(String.valueOf(ss[i])).matches()){
					LogUtil.d("LOGIN", "包含大写字母");
					upper = true;
				}
				//是否包括数字
				if(Pattern.compile("^\\d+$").matcher(String.valueOf(ss[i])).matches()){
					LogUtil.d("LOGIN", "包含数字");
					digit = true;
				}

			}
			int counter = 0;
			if(digit){
				counter++;
			}
			if(punctuation){
				counter++;
			}
			if(lower){
				counter++;
			}
			if(upper){
				counter++;
			}
			if(counter < 3){
				LogUtil.d("LOGIN", "不符合规则,没有包含3种及以上字符");
				return 1;
			}else if(counter == 3){
				//包含3种字符,中强度
				LogUtil.d("LOGIN", "包含3种字符，强度中");
				return 2;
			}else if(counter == 4){
				//包含4种字符，强强度
				LogUtil.d("LOGIN", "包含4种字符，强度强");
				return 3;
			}
			LogUtil.d("LOGIN", "包含4种以上字符，强度强");
			return 3;
		}
		LogUtil.d("LOGIN", "长度小于7");
		return 1;
	}

	public Uri getDefaultRingtoneUri(Context context, int type) {
		return RingtoneManager.getActualDefaultRingtoneUri(context, type);
	}

	public Ringtone getDefaultRingtone(Context context, int type) {
		return RingtoneManager.getRingtone(context, getDefaultRingtoneUri(context, type));
	}

	/**
	 * Defaults to the phone ringtone type.
	 */
	public Uri getDefaultRingtoneUri(Context context){
		return getDefaultRingtoneUri(context,RingtoneManager.TYPE_RINGTONE);
	}

	/**
	 * True only when both login_d and login_s are present and non-empty in the stored auth map.
	 */
	public boolean hasDAndS(){

		Map<String, String> userAuth = UserAuthService.getInstance().getUserAuth();
		if(null==userAuth||userAuth.isEmpty()){
			return false;
		}
		String d = userAuth.get("login_d");
		String s = userAuth.get("login_s");
		if (TextUtil.isEmpty(d)||TextUtil.isEmpty(s)){
			return false;
		}else {
			return true;
		}
	}

	/**
	 * True only when login_mail equals "false", ignoring case. A missing value or an empty map
	 * gives false.
	 */
	public boolean isLoginWithMiLiao(){
		Map<String, String> userAuth = UserAuthService.getInstance().getUserAuth();
		if(null==userAuth||userAuth.isEmpty()){
			return false;
		}
		String isMiChat = userAuth.get("login_mail");
		if ("false".equalsIgnoreCase(isMiChat)){
			return true;
		}else {
			return false;
		}
	}
}
