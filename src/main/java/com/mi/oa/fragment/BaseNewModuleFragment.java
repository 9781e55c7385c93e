/*
 * Routes a tapped home-board entry (BaseBoardEntity) to the screen it should open. startModule
 * picks a path: a group or "more" page, a built-in local module, a React Native plugin, a
 * standalone plugin app, or a dependent plugin hosted by the "main" module. Each path ends in
 * startActivity through realStartPlugin, which may first send the user through LoginActivity. The
 * Context saved in onAttach is shared by every method for toasts, intents and preferences, so
 * these methods must run after attach.
 */
package com.mi.oa.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dalnevel.xiaomi.family.onlineDoc.activity.LauncherActivity;

import com.google.gson.Gson;
import com.limpoxe.fairy.manager.PluginManager;
import com.mi.oa.R;
import com.mi.oa.activity.LoginActivity;
import com.mi.oa.business.OpenVpnClientFragment;
import com.mi.oa.business.dynamic.DynamicTokenFragment;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.fragment.BaseNewTitleBarFragment;
import com.mi.oa.lib.common.locale.LocaleHelper;
import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.net.NdkJniUtils;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiStatUtils;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.lib.common.util.permission.PermissionCallbackListener;
import com.mi.oa.lib.common.util.permission.PermissionHelper;
import com.mi.oa.pluginDeal.PluginDbManager;
import com.mi.oa.pluginDeal.PluginUpdateUtil;
import com.mi.oa.react.activity.BaseReactActivity;
import com.mi.oa.react.util.RNConstants;
import com.mi.oa.react.util.ReactRootViewManager;
import com.mi.oa.util.ModuleManager;
import com.mi.oa.util.PermissionFilterUtils;
import com.mi.oa.util.StringUtil;
import com.mi.oa.util.SystemUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 所有跳转模块的 Fragment
 */
public abstract class BaseNewModuleFragment extends BaseNewTitleBarFragment {
    private static final String TAG = "BaseNewModuleFragment";
    /**
     * Set in onAttach and never cleared, so it stays null until the fragment is first attached.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * 启动Module
     *
     * @param data
     */
    protected void startModule(final BaseBoardEntity data, final Intent intent) {
        // Logged before the null check, so a null entry is logged as the JSON text "null" and only
        // then rejected.
        LogUtil.d(TAG, "startModule: " + new Gson().toJson(data));
        // Returning here for a null entry or a detached fragment keeps the later getActivity() and
        // getString() calls from running without a host.
        if (data == null || isDetached()) {
            return;
        }
        // The "more" tile is matched by its display name against the localized string, ignoring
        // case, rather than by plugin id. It clears the ISNEW_MORE_ICON preference and opens
        // MorePluginsFragment with groupCode "more" through the "main" host.
        if (getString(R.string.module_more).equalsIgnoreCase(data.getName())) {
            Utils.Preference.setBooleanPref(getActivity(), "ISNEW_MORE_ICON", false);

            Bundle bundle = new Bundle();
            bundle.putString("groupCode", "more");
            MiStatUtils.recordCountEvent("plugin_click", "more");
            startNewModuleActivity(bundle,
                    MorePluginsFragment.class.getName());
        } else if ("group".equals(data.getIconType())
                && StringUtil.isEmpty(data.getPluginId())) {
            // 二级页面
            Bundle bundle = new Bundle();
            // A group tile with no pluginId opens DataMiJiaFragment, which is told which group to
            // list through groupCode.
            bundle.putString("groupCode", data.getGroupCode());
            MiStatUtils.recordCountEvent("plugin_click", data.getGroupCode());
            startNewModuleActivity(bundle,
                    DataMiJiaFragment.class.getName());

        } else if (StringUtil.isEmpty(data.getPluginId())) {
            // 没有 pluginId，模块维护中
            MiToast.show(context, R.string.model_is_maintaining,
                    Toast.LENGTH_LONG);
        } else {

            // Here pluginId is non-empty, because both the group case and the empty-id case are
            // handled above.
            final String pluginId = data.getPluginId();

            // Local plugins are dispatched by exact id. Any local id without a case reaches
            // default and does nothing, with no toast.
            if (ModuleManager.isLocalPlugin(pluginId)) {
                switch (pluginId) {
                    case "com.mi.oa":
                        // The caller's intent is reused when given, so its extras travel with it.
                        // Its target is replaced by the entry's startPage inside this app.
                        Intent localIntent = intent == null ? new Intent() : intent;
                        localIntent.setClassName(context, data.getStartPage());
                        startActivity(localIntent);
                        break;
                    case "feedback":
                        // Most cases clear the per-plugin ISNEW_<pluginId> preference and record a
                        // plugin_click event before navigating.
                        Utils.Preference.setBooleanPref(getActivity(), "ISNEW_" + data.getPluginId(), false);
                        MiStatUtils.recordCountEvent("plugin_click", "feedback");
                        startNewModuleActivity(getCommonBundle(),
                                HelpAndFeedBackFragment.class.getName());

                        break;
                    case "family_interactive":
                        Utils.Preference.setBooleanPref(getActivity(), "ISNEW_" + data.getPluginId(), false);
                        MiStatUtils.recordCountEvent("plugin_click", data.getPluginId());
                        Intent interactiveIntent = intent == null ? new Intent() : intent;
                        interactiveIntent.setClassName(context.getPackageName(), data.getStartPage());
                        startActivity(interactiveIntent);
                        break;
                    case "family_dynamic_token":
                        Utils.Preference.setBooleanPref(getActivity(), "ISNEW_" + data.getPluginId(), false);
                        MiStatUtils.recordCountEvent("plugin_click", data.getPluginId());
                        startNewModuleActivity(getCommonBundle(),
                                DynamicTokenFragment.class.getName());
                        break;
                    case "main":
                        // For "main", the caller's extras are used when present and the common
                        // language bundle otherwise. startPage is passed on as the fragment class.
                        startDependentPlugin(data.getPluginId(), intent == null || intent.getExtras() == null ? getCommonBundle() : intent.getExtras(), data.getStartPage());
                        break;
                    case "family_openvpn":
                        // Without a VPN config from the native layer the flow stops here, so the
                        // ISNEW_ preference is left set and no event is recorded.
                        String vpnConfig = NdkJniUtils.getVpnConfig();
                        if (TextUtils.isEmpty(vpnConfig)) {
                            MiToast.show(context, R.string.certificate_not_found,
                                    Toast.LENGTH_SHORT);
                            return;
                        }
                        Bundle bundle = getCommonBundle();
                        bundle.putString("vpnConfig", vpnConfig);
                        Utils.Preference.setBooleanPref(getActivity(), "ISNEW_" + data.getPluginId(), false);
                        MiStatUtils.recordCountEvent("plugin_click", "vpnConfig");
                        startNewModuleActivity(bundle,
                                OpenVpnClientFragment.class.getName());

                        break;

                    case "family_online_doc":
                        Utils.Preference.setBooleanPref(getActivity(), "ISNEW_" + data.getPluginId(), false);
                        MiStatUtils.recordCountEvent("plugin_click", data.getPluginId());
                        // The caller's intent is ignored here; a fresh intent opens
                        // LauncherActivity directly.
                        startActivity(new Intent(context, LauncherActivity.class));
                        break;
                    case "downloadshare":

                        Bundle downLoadBundle = getCommonBundle();
                        // Passes a URL from resources plus flag 1 to AdvertisementWebFragment.
                        // Unlike its neighbours, this case records no plugin_click event.
                        downLoadBundle.putString("url", getResources().getString(R.string.share_and_download_url));
                        downLoadBundle.putInt("flag", 1);
                        Utils.Preference.setBooleanPref(getActivity(), "ISNEW_" + data.getPluginId(), false);

                        startNewModuleActivity(downLoadBundle,
                                AdvertisementWebFragment.class.getName());


                        break;

                    default:
                        break;


                }
            } else {
                // Non-local plugins must have a row in the plugin database; otherwise a "not
                // found" toast is shown and nothing starts.
                final PluginInfoEntity pluginInfo = PluginDbManager.getPlugin(pluginId);
                if (pluginInfo == null) {
                    MiToast.show(context, getResources().getString(R.string.model_notfound),
                            Toast.LENGTH_SHORT);
                } else {

                    //进行RN单独插件判断
                    String codeType = pluginInfo.getCodeType();
                    // A codeType of "2" skips the status and install checks below and asks only
                    // for permissions, using the entry's unfiltered list.
                    if ("2".equalsIgnoreCase(codeType)) {//RN插件
                        LogUtil.d(TAG, "点击RN插件 " + data.getPluginId());

                        PermissionHelper.getInstance().requestPermission(getActivity(), new PermissionCallbackListener() {
                            @Override
                            public void onRequestPermissionSuccess() {
                                Utils.Preference.setBooleanPref(getActivity(), "ISNEW_" + data.getPluginId(), false);
                                MiStatUtils.recordCountEvent("plugin_click", data.getPluginId());

                                LogUtil.d(TAG, "启动RN插件");


                                // startPage is passed as the React component name. It is not
                                // checked for emptiness, unlike in the dependent-plugin path.
                                startRNPlugin(pluginId, data.getStartPage());
                            }

                            @Override
                            public void onRequestPermissionFail() {
                                // Both permission failure handlers build the dialog from
                                // data.permissionList, even where the request used a filtered
                                // list.
                                PermissionHelper.getInstance().showRequestPermissionDialog(data.permissionList, getActivity());
                            }
                        }, data.permissionList);
                    } else {
                        //检测插件状态
                        String text = PluginUpdateUtil.getPluginStatusDesc(pluginInfo.getPackageName());
                        // A non-empty status description means the plugin cannot be activated now.
                        // The text itself is shown to the user.
                        if (!TextUtils.isEmpty(text)) {//不能激活
                            ToastUtil.showToast(context, text);
                        } else {
                            // Looks up the plugin by its package name, not by its board id. If the
                            // plugin is missing, its name is formatted into the "not installed"
                            // message.
                            if (PluginManager.getPluginDescriptorByPluginId(pluginInfo.getPackageName()) == null) {
                                ToastUtil.showToast(context, String.format(getString(R.string.model_not_installed), pluginInfo.getPluginName()));
                                return;
                            }
                            // The permission request uses this filtered list, which
                            // PermissionFilterUtils builds from the entry's declared permissions.
                            ArrayList<String> permissionList = PermissionFilterUtils.getFilterPermissions(data.permissionList);
                            PermissionHelper.getInstance().requestPermission(getActivity(), new PermissionCallbackListener() {
                                @Override
                                public void onRequestPermissionSuccess() {
                                    // The ISNEW_ preference is cleared only once permission is
                                    // granted, so a denial leaves the flag in place.
                                    Utils.Preference.setBooleanPref(context, "ISNEW_" + data.getPluginId(), false);

                                    // Standalone plugins are launched as their own activity and
                                    // take the caller's intent. Dependent plugins need a
                                    // startPage, which is used as the hosted fragment class.
                                    if (pluginInfo.isStandalone()) {
                                        MiStatUtils.recordCountEvent("plugin_click", data.getPluginId());
                                        startStandardPlugin(pluginInfo, data, intent);


                                    } else {
                                        // 获取插件的 Activity path
                                        final String startPage = data.getStartPage();
                                        if (StringUtil.isEmpty(startPage)) {
                                            MiToast.show(context, getResources().getString(R.string.model_nostartup),
                                                    Toast.LENGTH_SHORT);
                                            return;
                                        }

                                        MiStatUtils.recordCountEvent("plugin_click", data.getPluginId());
                                        LogUtil.d(TAG, "启动插件: " + data.getPluginId() + " " + startPage);


                                        // Extras come from the caller's intent, falling back to
                                        // the common bundle. For example, when intent is null, or
                                        // is non-null but has no extras (getExtras() returns
                                        // null), the language-only bundle is used.
                                        Bundle b = intent == null ? getCommonBundle() : intent.getExtras();
                                        if (b == null) b = getCommonBundle();

                                        startDependentPlugin(pluginId, b, data.getStartPage());
                                    }

                                }

                                @Override
                                public void onRequestPermissionFail() {
                                    PermissionHelper.getInstance().showRequestPermissionDialog(data.permissionList, getActivity());
                                }
                            }, permissionList);


                        }


                    }
                }
            }
        }


    }





    /**
     * Builds a new Bundle on every call, so callers such as the VPN and download cases can add
     * keys without changing each other's bundles. It carries only the app language under
     * locale_bundle_lang.
     */
    public Bundle getCommonBundle() {
        Bundle commonBundle = new Bundle();
        // 获取语言
        String appLang = LocaleHelper.getAppLang();
        commonBundle.putString("locale_bundle_lang", appLang);
        return commonBundle;
    }


    /**
     * Hosts any fragment class under the "main" plugin id, so it passes through the same action
     * lookup and sensitivity check as dependent plugins.
     */
    protected void startNewModuleActivity(Bundle bundle, String fragmentClass) {
        startDependentPlugin("main", bundle, fragmentClass);
    }

    private void startRNPlugin(String pluginId, String startPage) {
        if (isDetached()) return;
        // The root view manager is given the component name before the activity starts.
        // BaseReactActivity then receives the same name through RN_COMPONENT_NAME.
        ReactRootViewManager.init(getActivity(), startPage);
        Intent intent = new Intent(getActivity(), BaseReactActivity.class);
        intent.putExtra(RNConstants.RN_COMPONENT_NAME, startPage);

        realStartPlugin(pluginId, intent);
    }


    /**
     * Sets pluginId and fragmentClass first and then merges the bundle. A bundle key with either
     * name would replace these values, because putExtras overwrites keys that already exist.
     */
    protected void startDependentPlugin(String pluginId, Bundle bundle,
                                        String fragmentClass) {
        if (isDetached()) return;
        Intent intent = new Intent();
        // 传入 pluginId & activity path
        intent.putExtra("pluginId", pluginId);
        intent.putExtra("fragmentClass", fragmentClass);
        intent.putExtras(bundle);
        // 判断模块是否存在
        checkModuleParam(pluginId, fragmentClass);
        // The intent has no component, so the action returned by getSkipAction for this pluginId
        // decides which activity receives it.
        intent.setAction(getSkipAction(pluginId));

        realStartPlugin(pluginId, intent);
    }


    /**
     * Builds an explicit intent into the plugin's own package, carrying login credentials and
     * device details, then passes it to realStartPlugin.
     */
    private void startStandardPlugin(PluginInfoEntity pluginInfo, BaseBoardEntity data, Intent intent) {
        if (isDetached()) return;
        Utils.Preference.setBooleanPref(context, "ISNEW_" + data.getPluginId(), false);
        LogUtil.d(TAG, "启动独立插件 " + pluginInfo.getPackageName());


        String startPage;
        if (!StringUtil.isEmpty(data.getStartPage())) {
            startPage = data.getStartPage();
        } else {
            // With no startPage, the class name is derived from the package. For example, package
            // "a.b" gives "a.b.activity.LauncherActivity".
            startPage = pluginInfo.getPackageName() + ".activity.LauncherActivity";
        }

        // 跳转 intent
        Intent skipIntent = intent == null ? new Intent() : intent;
        // An empty package name makes the class resolve against this app's own package instead of
        // the plugin's.
        if (!StringUtil.isEmpty(pluginInfo.getPackageName())) {
            skipIntent.setClassName(pluginInfo.getPackageName(), startPage);
        } else {
            skipIntent.setClassName(context.getPackageName(), startPage);
        }


        // 装载 Bundle
        Map<String, String> userAuth = UserAuthService.getInstance()
                .getUserAuth();
        // Two credential sets exist. The account-login mode sends the c/m/r user ids and
        // serviceToken with login_type "3". Otherwise it sends uid, auth, login_s, username and
        // realname with login_type "2". Keys missing from the map are passed as null extras.
        if (UserAuthService.getInstance().isMiAccountLogin()) {
            String cUserId = userAuth.get("login_miliao_cuserid");
            String mUserId = userAuth.get("login_miliao_muserid");
            String rUserId = userAuth.get("login_miliao_ruserid");
            String serviceToken = userAuth.get("login_miliao_auth");
            skipIntent.putExtra("login_type", "3");
            skipIntent.putExtra("cUserId", cUserId);
            skipIntent.putExtra("mUserId", mUserId);
            skipIntent.putExtra("rUserId", rUserId);
            skipIntent.putExtra("serviceToken", serviceToken);
        } else {
            String uid = userAuth.get("login_uid");
            String auth = userAuth.get("login_auth");
            skipIntent.putExtra("uid", uid);
            skipIntent.putExtra("auth", auth);
            String username = userAuth.get("login_name");
            String realname = userAuth.get("real_name");
            String login_s = userAuth.get("login_s");
            skipIntent.putExtra("login_s", login_s);
            skipIntent.putExtra("username", username);
            skipIntent.putExtra("realname", realname);
            skipIntent.putExtra("login_type", "2");
        }

        Utils.Preference.setBooleanPref(getActivity(), "ISNEW_" + data.getPluginId(), false);

        // Device and host-app details are attached so the plugin can read them without its own
        // lookup.
        skipIntent.putExtra("MioaMiuiVersion",
                Device.SYSTEM_VERSION);
        skipIntent.putExtra("MioaSDKVersion",
                Device.SDK_VERSION);
        skipIntent.putExtra("MioaAndroidVersion",
                Device.ANDROID_SYSTEM_VERSION);
        skipIntent.putExtra("MioaPackageName",
                Device.PACKAGE);
        skipIntent.putExtra("MioaVersion",
                Device.MIOA_VERSION);
        skipIntent.putExtra("MioaLanguage",
                Device.LANGUAGE);
        // versionCode is sent as a String, not an int, so the receiver must read it with
        // getStringExtra.
        String versionCode = String.valueOf(SystemUtil
                .getVersionCode(context));
        skipIntent.putExtra("versionCode", versionCode);
        // The sensitivity check uses the plugin id stored in the database row, not the id on the
        // board entry.
        realStartPlugin(pluginInfo.getPluginId(), skipIntent);


    }

    //应用裁决后的启动
    private void realStartPlugin(String pluginId, Intent intent) {
        // A module counts as sensitive when ModuleManager marks its id or the intent hosts
        // DynamicTokenFragment. It then opens directly only if 10 ms up to 1,800,000 ms (30
        // minutes) have passed since the "SensitiveModule" background time point. For example,
        // with lastQuitTime 1,000,000: now 1,500,000 gives a gap of 500,000 and starts directly,
        // while now 2,900,000 gives 1,900,000 and goes to LoginActivity.
        long lastQuitTime = Utils.getBgTimePoint("SensitiveModule");
        long now_time = System.currentTimeMillis();
        if (ModuleManager.isSensitiveModule(pluginId) || DynamicTokenFragment.class.getName().equals(intent.getStringExtra("fragmentClass"))) {//敏感模块
            // A gap under 10 ms also covers a negative gap, where the stored time is later than
            // now. This case likewise goes to the lock screen.
            if (now_time - lastQuitTime > 1800000L || (now_time - lastQuitTime < 10)) {// 超时需重新验证，验证后再跳转
                Intent lockIntent = new Intent(context, LoginActivity.class);
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lockIntent.putExtra("base_lockscreen", true);
                // The original intent travels inside the lock intent as pluginJumpIntent, and
                // base_lockscreen marks this as a re-check rather than a normal login.
                lockIntent.putExtra("pluginJumpIntent", intent);
                startActivity(lockIntent);
                return;
            }
        }
        startActivity(intent);
    }


}
