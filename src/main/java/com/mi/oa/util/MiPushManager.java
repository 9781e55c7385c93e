/*
 * Registers and unregisters the app with the MiPush client. registerMiPush acts only when
 * MierHelper reports a logged-in user and the calling process is the app's main process. It then
 * clears the "mipush_extra" preference, registers with the build-specific app id and key, enables
 * push and sends SDK log output to the Android log. Both public methods are synchronized on the
 * class, so a register and an unregister cannot overlap.
 */
package com.mi.oa.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.mi.oa.MainApplication;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.Utils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushManager {

	/**
	 * Chosen once, when the class is initialized: debug builds get the debug credentials and other
	 * builds get the release ones.
	 */
	private static String APP_ID = BaseApplication.isUserDebug() ? "YOUR_MIPUSH_DEBUG_APP_ID" : "YOUR_MIPUSH_RELEASE_APP_ID";
	private static String APP_KEY = BaseApplication.isUserDebug() ? "YOUR_MIPUSH_DEBUG_APP_KEY" : "YOUR_MIPUSH_RELEASE_APP_KEY";

	public synchronized static void registerMiPush(){
		if(MierHelper.getInstance().isLogined()){
			// Registration only happens in the main process; every other process of the app skips
			// it.
			if(shouldInitMiPush()){
				Utils.Preference.removePref(MainApplication.getContext(), "mipush_extra");
				MiPushClient.registerPush(MainApplication.getContext(), APP_ID, APP_KEY);
				MiPushClient.enablePush(MainApplication.getContext());
				LoggerInterface newLogger = new LoggerInterface() {
					@Override
					public void setTag(String tag) {
						// ignore
					}
					@Override
					public void log(String content, Throwable t) {
						Log.d("MainApplication", content, t);
					}
					@Override
					public void log(String content) {
						LogUtil.d("MainApplication", content);
					}
				};
				Logger.setLogger(MainApplication.getContext(), newLogger);
			}
		}
	}

	public synchronized static void unRegisterMiPush() {
		MiPushClient.unregisterPush(MainApplication.getContext());
	}

	/**
	 * 判断MiPush是否需要初始化
	 * @return true 需要初始化MiPush false不需要初始化MiPush
	 */
	private static boolean shouldInitMiPush(){
		ActivityManager am = ((ActivityManager) MainApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = MainApplication.getContext().getPackageName();
		int myPid = Process.myPid();
		// A process counts as main only when its pid is ours and its name equals the package name,
		// so a secondary process of the same app falls through to false.
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

}
