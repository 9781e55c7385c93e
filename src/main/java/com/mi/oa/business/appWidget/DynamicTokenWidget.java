/*
 * Renders a six-digit dynamic token on home-screen widgets and decides which background services
 * run. DynamicTokenWidgetService and DynamicTokenJobService report back through explicit
 * broadcasts. ACTION_UPDATE_TOKEN paints digits, ACTION_START_SERVICE re-checks whether services
 * should run, and the login actions toggle a login tip. startService is the single decision point.
 * With no widgets it stops both services; with widgets but no login_auth it shows the tip;
 * otherwise it starts whichever service is not already running. Every broadcast first rebinds the
 * click intents on all widgets.
 */
package com.mi.oa.business.appWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.Logger;

/**
 * Implementation of App Widget functionality.
 */
public class DynamicTokenWidget extends AppWidgetProvider {//AppWidgetProvider是BroadcastReceiver的子类

	protected static Logger logger = Logger.getLogger("FamilyApp");
	public static final String ACTION_REFRESH = "cn.dalnevel.xiaomi.android_mi_family.tokenWidget_refresh";
	public static final String ACTION_UPDATE_TOKEN = "cn.dalnevel.xiaomi.android_mi_family.tokenWidget_update";
	public static final String ACTION_NO_ENTRY_KEY = "cn.dalnevel.xiaomi.android_mi_family.tokenWidget_noEntryKey";
	public static final String ACTION_ENTRY_KEY_CHANGED = "cn.dalnevel.xiaomi.android_mi_family.tokenWidget_entryKeyChanged";
	public static final String ACTION_START_SERVICE = "cn.dalnevel.xiaomi.android_mi_family.tokenWidget_start_service";
	public static final String FLAG_START_APP = "startApp";//启动App
	public static final String INTENT_FLAG = "intentFlag";
	public static final String FLAG_REFRESH = "refresh";
	public static final String TOKEN_CONTENT = "tokenContent";
	/**
	 * Receiver instances are created per broadcast, so the last token is cached in a static field
	 * for onUpdate to repaint. It lasts only as long as the process, and ACTION_NO_ENTRY_KEY
	 * clears it.
	 */
	private static String lastToken;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Logger.getLogger().d("widget#onUpdate,hasToken:%s", !TextUtils.isEmpty(lastToken));
		// A fresh update repaints the cached token at once instead of waiting for the next
		// ACTION_UPDATE_TOKEN.
		if (!TextUtils.isEmpty(lastToken)) {
			updateTokenWidgets(context, lastToken);
		}
		startService(context);
		setStartAppAndRefreshIntent(context);
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		// Called when the last widget instance is removed, so no background token work is left
		// running.
		stopService(context);
		super.onDisabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		//增加监听
		setStartAppAndRefreshIntent(context);
		String action = intent.getAction();
		Logger.getLogger().d("onReceive,action:%s", action);
		// Only custom actions are handled here. Framework widget actions fall through to
		// super.onReceive, which dispatches them to onUpdate, onDisabled and the other callbacks.
		switch (action) {
			case ACTION_UPDATE_TOKEN:
				String token = intent.getStringExtra(TOKEN_CONTENT);
				lastToken = token;
				Logger.getLogger().d("onReceive#ACTION_UPDATE_TOKEN,hasToken:%s", !TextUtils.isEmpty(token));
				updateTokenWidgets(context, token);
				break;
			case ACTION_NO_ENTRY_KEY:
				// Stopping the services makes their onDestroy broadcast ACTION_START_SERVICE. That
				// reaches startService, which finds no login_auth and shows the login tip again.
				lastToken = null;
				//停止后台服务
				stopService(context);
				showLoginTip(context);
				break;
			case ACTION_ENTRY_KEY_CHANGED:
				closeLoginTip(context);
				break;
			case ACTION_REFRESH:
				String userAuth = UserAuthService.getInstance().getUserAuth().get("login_auth");
				// The spinner appears only for a refresh-flagged intent while logged in. A missing
				// widget id defaults to 0.
				if (FLAG_REFRESH.equals(intent.getStringExtra(INTENT_FLAG)) && !TextUtils.isEmpty(userAuth)) {
					int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
					showProgress(context, appWidgetId);
				}
				break;
			case ACTION_START_SERVICE:
				startService(context);
				break;
		}
		super.onReceive(context, intent);
	}

	/**
	 * 更新动态口令
	 */
	private void updateTokenWidgets(Context context, String token) {
		// Rebuilds each widget from a fresh RemoteViews: digits when the token has six characters,
		// plus both click targets.
		int[] widgetIds = getWidgetIds(context);
		if (widgetIds.length == 0) {
			return;
		}
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		for (int appWidgetId : widgetIds) {
			// 初始化widget的布局
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_token_widget);
			// An empty token leaves the method here, before any updateAppWidget call.
			if (TextUtils.isEmpty(token)) {
				remoteViews.setViewVisibility(R.id.ll_pin, View.GONE);
				return;
			}
			// Only a six-character token is split into cells. For example, "482913" fills cells 4,
			// 8, 2, 9, 1, 3, hides the spinner and shows the refresh icon. Any other length still
			// rebinds the clicks.
			if (token.length() == 6) {
				remoteViews.setViewVisibility(R.id.ll_pin, View.VISIBLE);
				remoteViews.setTextViewText(R.id.pin_value, String.valueOf(token.charAt(0)));
				remoteViews.setTextViewText(R.id.pin_value_2, String.valueOf(token.charAt(1)));
				remoteViews.setTextViewText(R.id.pin_value_3, String.valueOf(token.charAt(2)));
				remoteViews.setTextViewText(R.id.pin_value_4, String.valueOf(token.charAt(3)));
				remoteViews.setTextViewText(R.id.pin_value_5, String.valueOf(token.charAt(4)));
				remoteViews.setTextViewText(R.id.pin_value_6, String.valueOf(token.charAt(5)));
				remoteViews.setViewVisibility(R.id.pb_view, View.GONE);
				remoteViews.setViewVisibility(R.id.iv_refresh, View.VISIBLE);
			}
			remoteViews.setOnClickPendingIntent(R.id.rl_container, getStartAppIntent(context));
			remoteViews.setOnClickPendingIntent(R.id.rl_refresh, getRefreshIntent(context, appWidgetId));
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}

	}

	//启动App的intent
	private PendingIntent getStartAppIntent(Context context) {
		// Request code 0 and flags 0 mean every widget shares one PendingIntent that launches the
		// app with the startApp flag.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(Device.PACKAGE);
		intent.putExtra(INTENT_FLAG, FLAG_START_APP);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context, 0, intent, 0);
		return pendingIntent;
	}

	//刷新的intent
	private PendingIntent getRefreshIntent(Context context, int appWidgetId) {
		Intent intent = new Intent(context, StartAppOrRefreshService.class);
		intent.putExtra(INTENT_FLAG, FLAG_REFRESH);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The widget id serves as request code because PendingIntents differing only in extras
		// count as the same; otherwise every refresh button would carry the first widget's id.
		// From O, a foreground-service PendingIntent is used.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			return PendingIntent.getForegroundService(context, appWidgetId, intent, 0);
		} else {
			return PendingIntent.getService(context, appWidgetId, intent, 0);
		}
	}

	private void showProgress(Context context, int appWidgetId) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_token_widget);
		remoteViews.setViewVisibility(R.id.pb_view, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.iv_refresh, View.GONE);
		// A partial update merges just these two visibility changes, keeping the digits and click
		// listeners already on the widget.
		appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
	}

	/**
	 * With widgets placed and login_auth set, it starts each service that is not running; with no
	 * login it shows the tip and starts nothing; with no widgets it stops both.
	 */
	private void startService(Context context) {
		int[] widgetIds = getWidgetIds(context);
		String userAuth = UserAuthService.getInstance().getUserAuth().get("login_auth");
		Logger.getLogger().d("startService,widgetIds:%s,hasUserAuth:%s", widgetIds, !TextUtils.isEmpty(userAuth));
		if (widgetIds.length > 0) {
			if (TextUtils.isEmpty(userAuth)) {
				showLoginTip(context);
				return;
			}
			//判断是否running
			boolean isDynamicCodeServiceRun = MainApplication.isServiceRun(context, "com.mi.oa.business.appWidget.DynamicTokenWidgetService");
			if (!isDynamicCodeServiceRun) {
				DynamicTokenWidgetService.startService(context);
				Logger.getLogger().d("startService#DynamicTokenWidgetService");
			}
			// The job service exists only from API 21, matching its @TargetApi.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				boolean isJobServiceRun = MainApplication.isServiceRun(context, "com.mi.oa.business.appWidget.DynamicTokenJobService");
				if (!isJobServiceRun) {//isAlive
					Intent msgIntent = new Intent(context, DynamicTokenJobService.class);
					context.startService(msgIntent);
					Logger.getLogger().d("startService#DynamicTokenJobService");
				}

			}
		} else {
			stopService(context);
		}
	}

	/**
	 * 停止后台服务
	 */
	private void stopService(Context context) {
		Logger.getLogger().e("stopService");
		// The job service is stopped only where it could have been started, on API 21 and above.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Intent msgIntent = new Intent(context, DynamicTokenJobService.class);
			context.stopService(msgIntent);
		}
		Intent msgIntent = new Intent(context, DynamicTokenWidgetService.class);
		context.stopService(msgIntent);
	}

	/**
	 * 显示登录提示
	 */
	private void showLoginTip(Context context) {
		Logger.getLogger().e("showLoginTip");
		int[] widgetIds = getWidgetIds(context);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Every widget swaps its digits for a login prompt that opens the app; with no widgets the
		// loop does nothing.
		for (int appWidgetId : widgetIds) {
			// 初始化widget的布局
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_token_widget);
			remoteViews.setViewVisibility(R.id.tv_login, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.ll_pin, View.GONE);
			remoteViews.setOnClickPendingIntent(R.id.tv_login, getStartAppIntent(context));
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}

	/**
	 * 关闭登录提示
	 */
	private void closeLoginTip(Context context) {
		int[] widgetIds = getWidgetIds(context);
		Logger.getLogger().d("closeLoginTip,widgetIds:%s", widgetIds);
		if (widgetIds.length == 0) {
			return;
		}
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		for (int appWidgetId : widgetIds) {
			// 初始化widget的布局
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_token_widget);
			remoteViews.setViewVisibility(R.id.tv_login, View.GONE);
			remoteViews.setViewVisibility(R.id.ll_pin, View.VISIBLE);
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
		// Once the tip is hidden, startService resumes token generation if a login is now present.
		startService(context);
	}

	/**
	 * 设置监听器
	 */
	private void setStartAppAndRefreshIntent(Context context) {
		int[] widgetIds = getWidgetIds(context);
		Logger.getLogger().d("setStartAppAndRefreshIntent,widgetIds:%s", widgetIds);
		if (widgetIds.length == 0) {
			return;
		}
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		for (int appWidgetId : widgetIds) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_token_widget);
			//点击启动App
			remoteViews.setOnClickPendingIntent(R.id.rl_container, getStartAppIntent(context));
			//点击刷新 Service启动
			remoteViews.setOnClickPendingIntent(R.id.rl_refresh, getRefreshIntent(context, appWidgetId));
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

		}
	}

	/**
	 * Returns ids for every placed instance of this provider, or an empty array when none are
	 * placed.
	 */
	private int[] getWidgetIds(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		return appWidgetManager.getAppWidgetIds(new ComponentName(context, DynamicTokenWidget.class));
	}
}
