/*
 * Opens a plugin module on behalf of a host activity, using the plugin id, start page and other
 * extras carried on that activity's intent. onActivityCreated shows a loading view and posts the
 * id and start page to the server. A success reply stores the board and plugin entities, saves the
 * plugin locally, starts the update service and then routes through gotoPlugin. gotoPlugin either
 * starts a built-in screen, starts a React Native page, shows download or install progress, or
 * calls jumpToPlugin, which checks runtime permissions before starting the plugin. Every ending
 * path, whether success or failure, finishes the host activity through closeView.
 */
package com.mi.oa.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.limpoxe.fairy.manager.PluginManager;
import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.business.OpenVpnClientFragment;
import com.mi.oa.business.dynamic.DynamicTokenFragment;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.fragment.BaseFragment;
import com.mi.oa.lib.common.locale.LocaleHelper;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.net.NdkJniUtils;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiStatUtils;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.permission.PermissionCallbackListener;
import com.mi.oa.lib.common.util.permission.PermissionHelper;
import com.mi.oa.lib.common.widget.HorizontalProgressBarWithNumber;
import com.mi.oa.pluginDeal.PluginDbManager;
import com.mi.oa.pluginDeal.PluginUpdateService;
import com.mi.oa.pluginDeal.PluginUpdateUtil;
import com.mi.oa.react.activity.BaseReactActivity;
import com.mi.oa.react.util.RNConstants;
import com.mi.oa.react.util.ReactRootViewManager;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.util.PluginConstants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JumpPluginFragment extends BaseFragment {

    /**
     * Serves both as the log tag and as the Volley request tag, so onDestroyView can cancel the
     * plugin-info request by this same value.
     */
    private static String TAG = JumpPluginFragment.class.getSimpleName();

    /**
     * Screen states understood by updateView; these ints are only compared inside that switch, so
     * their exact values matter only for staying distinct.
     */
    private final int STATE_REQUESTING_USER_INFO = 1;
    private final int STATE_REQUESTING_USER_INFO_FAIL = 2;
    private final int STATE_NO_PERMISSION = 3;
    private final int STATE_DOWNLOADING = 4;
    private final int STATE_DOWNLOAD_FAIL = 5;
    private final int STATE_INSTALLING = 6;
    private final int STATE_INSTALL_FAIL = 7;
    private final int STATE_JUMPING = 8;
    private final int STATE_PLUGIN_NOT_FOUND = 9;
    private final int STATE_PLUGIN_NO_START_PAGE = 10;
    /**
     * Delay in milliseconds applied to every failed or non-success outcome of the plugin-info
     * request before it is shown or the screen closes.
     */
    private final int DEFAULT_TIME = 1500;

    private TextView titleTV;
    private LinearLayout downloadLL;
    private TextView downloadPluginNameTV;
    private HorizontalProgressBarWithNumber downloadHPB;
    private TextView downloadStatusTV;
    private LinearLayout loadingOrJumpingLL;
    private TextView loadingOrJumpingTV;
    private LinearLayout bottomLL;
    private TextView noPermissionTV;
    private TextView cancelTV;
    private TextView requestPermissionTV;
    private FrameLayout rootFL;

    /**
     * pluginId and startPage come straight from the intent and must both be non-empty, or
     * getPluginInfo closes the screen without a request.
     */
    private String pluginId;
    private String startPage;
    /**
     * boardEntity and pluginInfoEntity are only assigned in the success branch of getPluginInfo;
     * startToUpdateItemProgress and processHandler read them, so those paths depend on that
     * response having arrived first.
     */
    private BaseBoardEntity boardEntity;
    private Context mContext;
    private PluginInfoEntity pluginInfoEntity;
    /**
     * Optional start page from the intent; for standalone plugins an empty value falls back to a
     * default built from the board or package name.
     */
    private String realStartPage;
    /**
     * Stored wrapped in angle brackets (see onActivityCreated) and used only for the text shown on
     * screen.
     */
    private String pluginName;
    /**
     * Permissions copied from the board entity, checked by PermissionHelper in jumpToPlugin and
     * shown again in its failure dialog.
     */
    private String[] permissionArray;
    private String pluginExtraMsg;
    /**
     * Code type that marks a React Native plugin; gotoPlugin compares it ignoring case.
     */
    private static final String PLUGIN_RN = "2";

    private View mContentView;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment base class decides where the view is attached, and
        // initView looks up all child views from it.
        mContentView = inflater.inflate(R.layout.fragment_jump_plugin, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();
        setContentShown(true);
        // initView must run before updateView, since every state branch touches the views it looks
        // up.
        initView();
        Intent intent = getActivity().getIntent();
        pluginId = intent.getStringExtra("pluginId");
        startPage = intent.getStringExtra("startPage");
        realStartPage = intent.getStringExtra("realStartPage");
        pluginName = intent.getStringExtra("pluginName");
        pluginExtraMsg = intent.getStringExtra("pluginExtraMsg");
        // Wraps the name for display, e.g. "Mail" becomes "<Mail>"; a missing extra gives "<null>"
        // through string concatenation.
        pluginName = "<" + pluginName + ">";
        // Shows the loading text before the network call so the user sees which plugin is opening
        // while the request is pending.
        updateView(STATE_REQUESTING_USER_INFO);
        getPluginInfo();
    }

    private void initView() {
        titleTV = (TextView) mContentView.findViewById(R.id.titleTV);
        downloadLL = (LinearLayout) mContentView.findViewById(R.id.downloadLL);
        downloadPluginNameTV = (TextView) mContentView.findViewById(R.id.downloadPluginNameTV);
        downloadHPB = (HorizontalProgressBarWithNumber) mContentView.findViewById(R.id.downloadHPB);
        downloadStatusTV = (TextView) mContentView.findViewById(R.id.downloadStatusTV);
        loadingOrJumpingLL = (LinearLayout) mContentView.findViewById(R.id.loadingOrJumpingLL);
        loadingOrJumpingTV = (TextView) mContentView.findViewById(R.id.loadingOrJumpingTV);
        bottomLL = (LinearLayout) mContentView.findViewById(R.id.bottomLL);
        noPermissionTV = (TextView) mContentView.findViewById(R.id.noPermissionTV);
        cancelTV = (TextView) mContentView.findViewById(R.id.cancelTV);
        requestPermissionTV = (TextView) mContentView.findViewById(R.id.requestPermissionTV);
        rootFL = (FrameLayout) mContentView.findViewById(R.id.rootFL);

        // Forces the root frame to fill its parent in both directions, replacing whatever layout
        // params it had from inflation.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rootFL.setLayoutParams(params);

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeView();
            }
        });
        // The permission button only shows in STATE_NO_PERMISSION; it finishes this screen and
        // then opens the permission-request plugin with no extra bundle.
        requestPermissionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
                MierHelper.getInstance().jumpToPlugin(getActivity(), "ucpermission", "com.xiaomi.ucpermission.activity.LauncherActivity", null, "权限申请", null);
            }
        });
    }

    /**
     * 如何获取插件信息，每次点击先请求后台获取最新接口
     */
    private void getPluginInfo() {
        // Both values are needed in the request body; an empty either way gives a toast and closes
        // without contacting the server.
        if (TextUtil.isEmpty(pluginId) || TextUtil.isEmpty(startPage)) {
            MiToast.show(mContext, "插件ID或启动页为空，无法打开插件", Toast.LENGTH_LONG);
            closeView();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("plugin_id", pluginId);
        map.put("start_page", startPage);
        String url = MainApiHelper.getUrlJumpPluginInfo();
        // The result arrives in one of the two callbacks below; failures are always delayed by
        // DEFAULT_TIME and then end the screen or show the no-permission view.
        VolleyRequest.requestPost(mContext, url, TAG, map, new OnVolleyResultListener() {
            @Override
            public void onSuccess(final JSONObject response) {
                // A null body is treated as a failure: after the delay,
                // STATE_REQUESTING_USER_INFO_FAIL shows a toast and closes.
                if (response == null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateView(STATE_REQUESTING_USER_INFO_FAIL);
                        }
                    }, DEFAULT_TIME);
                    return;
                }
                try {
                    // getInt and getString throw if "code" or "msg" is missing, which sends the
                    // response to the catch block below.
                    final int errorCode = response.getInt("code");
                    final String msg = response.getString("msg");
                    // Code 1 means success with data, code 0 means the user lacks permission, and
                    // any other code is reported through handleCodeError and closes the screen.
                    switch (errorCode) {
                        case 1:
                            /**
                             * 拆解出来boardInfo 即board的内容 和 pluginInfo 即 plugin的内容
                             */
                            JSONObject data = response.getJSONObject("data");
                            JSONObject boardJsonInfo = data.getJSONObject("boardInfo");
                            JSONObject pluginJsonInfo = data.getJSONObject("pluginInfo");

                            Gson gson = new Gson();
                            boardEntity = gson.fromJson(boardJsonInfo.toString(),
                                    new TypeToken<BaseBoardEntity>() {
                                    }.getType());
                            pluginInfoEntity = gson.fromJson(pluginJsonInfo.toString(),
                                    new TypeToken<PluginInfoEntity>() {
                                    }.getType());

                            /**
                             * 获取权限
                             */

                            permissionArray = new String[boardEntity.permissionList.size()];
                            for (int i = 0; i < boardEntity.permissionList.size(); i++) {
                                permissionArray[i] = boardEntity.permissionList.get(i);
                            }

                            /**
                             * 先在本地数据库更新或插入插件，再启动插件更新服务
                             */
                            PluginDbManager.updateOrInsertPlugin(pluginInfoEntity);
                            // The service receives a one-element list containing only this plugin,
                            // so it can download or update it in the background while gotoPlugin
                            // checks the status.
                            PluginUpdateService.startService(getContext(), Arrays.asList(pluginInfoEntity));

                            // Posts gotoPlugin to run after this callback returns instead of
                            // calling it inline, with no delay, unlike the failure branches.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    gotoPlugin(realStartPage, boardEntity, pluginInfoEntity);
                                }
                            });

                            break;
                        case 0:
                            // The message from the server is shown as a toast, and the screen
                            // switches to the no-permission layout instead of closing, so the user
                            // can choose to cancel or request access.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MiToast.show(mContext, msg, Toast.LENGTH_LONG);
                                    updateView(STATE_NO_PERMISSION);
                                }
                            }, DEFAULT_TIME);
                            break;
                        default:
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handleCodeError(response);
                                    MiToast.show(getActivity(), msg, Toast.LENGTH_LONG);
                                    closeView();
                                }
                            }, DEFAULT_TIME);
                            break;
                    }
                } catch (Exception e) {
                    // Covers any parsing failure, such as missing "data", "boardInfo" or
                    // "pluginInfo", a null entity field, or a failure while starting the plugin
                    // services; the raw response goes to handleCodeError before the screen closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleCodeError(response);
                            closeView();
                        }
                    }, DEFAULT_TIME);
                }
            }

            @Override
            public void onError(final VolleyError error) {
                LogUtil.d(TAG, "error： " + error);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleVolleyError(error);
                        closeView();
                    }
                }, DEFAULT_TIME);
            }
        });
    }

    /**
     * Every bundle handed to a new module activity carries the current app language under
     * "locale_bundle_lang".
     */
    private Bundle getCommonBundle(){
        Bundle bundle = new Bundle();
        bundle.putString("locale_bundle_lang", LocaleHelper.getAppLang());
        return bundle;
    }

    /**
     * Tries the routes in order: built-in screens, then React Native, then the native plugin path
     * decided by the download status kept by PluginUpdateUtil.
     */
    private void gotoPlugin(String realStartPage, final BaseBoardEntity boardEntity, PluginInfoEntity pluginInfo) {
        // A true result means the plugin was handled, or refused with a toast, inside
        // checkoutLocalFragment, so this screen only needs to finish.
        if (checkoutLocalFragment(pluginInfo)) {
            closeView();
            return;
        }

        // React Native plugins skip the download, install and permission checks entirely and open
        // through gotoRNPlugin using the board's start page as the component name.
        if (pluginInfo.getCodeType().equalsIgnoreCase(PLUGIN_RN)) {
            LogUtil.d(TAG, "点击RN插件 " + pluginInfo.getPluginId());
            MiStatUtils.recordCountEvent("plugin_click", pluginInfo.getPluginId());
            gotoRNPlugin(boardEntity.getStartPage(), pluginInfo.getPluginId());
            return;
        }

        String pluginStatus = PluginUpdateUtil.getPluginStatus(pluginInfo.getPackageName());
        // Status "1" or "2" shows the download progress view, which begins polling; "3" shows the
        // installing text; any other status checks what is already on the device.
        switch (pluginStatus) {
            case "1":
            case "2":
                updateView(STATE_DOWNLOADING);
                break;
            case "3":
                updateView(STATE_INSTALLING);
                break;
            default:
                // A loaded plugin descriptor means the plugin is installed and can be opened at
                // once; a downloaded APK with no descriptor is treated as a failed install; having
                // neither counts as a failed download.
                if (PluginManager.getPluginDescriptorByPluginId(pluginInfo.getPackageName()) != null) {
                    jumpToPlugin(realStartPage, boardEntity, pluginInfo);
                } else if (PluginUpdateService.isPluginFileExistByUrl(pluginInfo.getApkUrl())) {
                    MiToast.show(mContext, getResources().getString(R.string.model_install_error), Toast.LENGTH_LONG);
                    closeView();
                } else {
                    updateView(STATE_DOWNLOAD_FAIL);
                }
                break;
        }
    }

    /**
     * The board's start page only gates entry here; the page actually started comes from
     * realStartPage, with the board's value used only as a fallback for standalone plugins.
     */
    private void jumpToPlugin(final String realStartPage, final BaseBoardEntity boardEntity, final PluginInfoEntity pluginInfo) {
        String startPage = boardEntity.getStartPage();
        LogUtil.d(TAG, "启动插件 " + startPage);
        if (TextUtils.isEmpty(startPage)) {
            updateView(STATE_PLUGIN_NO_START_PAGE);
            return;
        }
        // The plugin is started only after every permission in permissionArray is granted;
        // otherwise a dialog listing the same array is shown and this screen stays open.
        PermissionHelper.getInstance().requestPermission(getActivity(), new PermissionCallbackListener() {
            @Override
            public void onRequestPermissionSuccess() {
                String startPage = realStartPage;
                if (pluginInfo.isStandalone()) {
                    LogUtil.d(TAG, "启动独立插件 " + pluginInfo.getPackageName());
                    Intent i = new Intent();
                    // Default entry for a standalone plugin, e.g. package "com.example.app" gives
                    // "com.example.app.activity.LauncherActivity"; a non-empty board start page
                    // overrides it.
                    String startPageDefault = pluginInfo.getPackageName() + "." + "activity" + "." + "LauncherActivity";
                    if (!TextUtils.isEmpty(boardEntity.getStartPage())) {
                        startPageDefault = boardEntity.getStartPage();
                    }
                    //默认获取配置的启动页 配了就用,没配就默认
                    startPage = TextUtil.isEmpty(realStartPage) ? startPageDefault : startPage;
                    // Sets only a class name against this app's package context, so the class must
                    // be resolvable from the host app.
                    i.setClassName(getActivity(), startPage);
                    Map<String, String> userInfo = UserAuthService.getInstance().getUserAuth();
                    String isMail = userInfo.get("login_mail");

                    // Only a login_mail value equal to "false", ignoring case, takes the other
                    // branch; null, empty or any other value sends uid, auth and names with
                    // login_type "2".
                    if (TextUtils.isEmpty(isMail) || !isMail.equalsIgnoreCase("false")) {
                        String login_uid = userInfo.get("login_uid");
                        String login_auth = userInfo.get("login_auth");
                        i.putExtra("uid", login_uid);
                        i.putExtra("auth", login_auth);
                        i.putExtra("login_s", userInfo.get("login_s"));
                        String userName = userInfo.get("login_name");
                        String realName = userInfo.get("real_name");
                        i.putExtra("username", userName);
                        i.putExtra("realname", realName);

                        i.putExtra("login_type", "2");
                    } else {//login_mail 为 false 时传递 miliao 登录信息
                        String cPhone = userInfo.get("login_miliao_cuserid");
                        String mPhone = userInfo.get("login_miliao_muserid");
                        String rPhone = userInfo.get("login_miliao_ruserid");
                        String svToken = userInfo.get("login_miliao_auth");
                        i.putExtra("login_type", "3");
                        i.putExtra("cUserId", cPhone);
                        i.putExtra("mUserId", mPhone);
                        i.putExtra("rUserId", rPhone);
                        i.putExtra("serviceToken", svToken);
                    }

                    // The click is counted under the board's plugin id just before the start; the
                    // other branch does the same.
                    MiStatUtils.recordCountEvent("plugin_click", boardEntity.getPluginId());
                    // Device and app details are added as extras so the standalone plugin can read
                    // the host environment.
                    i.putExtra("MioaMiuiVersion", Device.SYSTEM_VERSION);
                    i.putExtra("MioaSDKVersion", Device.SDK_VERSION);
                    i.putExtra("MioaAndroidVersion", Device.ANDROID_SYSTEM_VERSION);
                    i.putExtra("MioaPackageName", Device.PACKAGE);
                    i.putExtra("MioaVersion", Device.MIOA_VERSION);
                    i.putExtra("MioaLanguage", Device.LANGUAGE);
                    i.putExtra("pluginExtraMsg", pluginExtraMsg);
                    // STATE_JUMPING only finishes the host activity, so this screen closes as soon
                    // as the plugin activity has been started.
                    startActivity(i);

                    updateView(STATE_JUMPING);
                } else {
                    // Non-standalone plugins open through startNewModuleActivity with the board's
                    // plugin id, the common language bundle and realStartPage, which may be null
                    // here.
                    Bundle bundle = getCommonBundle();
                    bundle.putString("pluginExtraMsg", pluginExtraMsg);
                    MiStatUtils.recordCountEvent("plugin_click", boardEntity.getPluginId());
                    startNewModuleActivity(boardEntity.getPluginId(), bundle, startPage);
                    updateView(STATE_JUMPING);
                }
            }

            @Override
            public void onRequestPermissionFail() {
                // Shows the dialog with the whole array, not only the permissions that were
                // denied.
                PermissionHelper.getInstance().showRequestPermissionDialog(permissionArray, getActivity());
            }
        },permissionArray);

    }

    /**
     * Prepares the root view for the component before the activity starts, then starts
     * BaseReactActivity with the component name and device extras, and finally closes this screen.
     */
    private void gotoRNPlugin(String rnPluginPageName, String pluginId) {
        ReactRootViewManager.init(getActivity(), rnPluginPageName);
        Intent i = new Intent(getActivity(), BaseReactActivity.class);
        i.putExtra(RNConstants.RN_COMPONENT_NAME, rnPluginPageName);

        i.putExtra("MioaMiuiVersion", Device.SYSTEM_VERSION);
        i.putExtra("MioaSDKVersion", Device.SDK_VERSION);
        i.putExtra("MioaAndroidVersion", Device.ANDROID_SYSTEM_VERSION);
        i.putExtra("MioaPackageName", Device.PACKAGE);
        i.putExtra("MioaVersion", Device.MIOA_VERSION);
        i.putExtra("MioaLanguage", Device.LANGUAGE);

        // Uses the fragment's context rather than the activity, then finishes the host activity
        // right away.
        mContext.startActivity(i);
        closeView();
    }

    /**
     * Returns true when the plugin id is empty or matches one of the built-in module ids; each of
     * those either opens an in-app fragment or shows a toast, so the caller must not go on to the
     * plugin route.
     */
    private boolean checkoutLocalFragment(PluginInfoEntity pluginInfo) {
        /**
         PluginId为空 模块维护中
         */
        if (TextUtils.isEmpty(pluginInfo.getPluginId())) {
            MiToast.show(mContext, "模块维护中", Toast.LENGTH_LONG);
            return true;
        }
        /**
         判断意见反馈
         */
        if (pluginInfo.getPluginId().equals("feedback")) {
            startNewModuleActivity("main", getCommonBundle(), HelpAndFeedBackFragment.class.getName());
            return true;
        }

        /**
         判断是否是由外分享服务的fragment
         */
        if (pluginInfo.getPluginId().equals("downloadshare")) {
            Bundle bundle = getCommonBundle();
            bundle.putString("url", getResources().getString(R.string.share_and_download_url));
            bundle.putInt("flag", 1);
            startNewModuleActivity("main", bundle, AdvertisementWebFragment.class.getName());
            return true;
        }

        // The VPN fragment needs a configuration from native code; an empty value only shows a
        // toast, and still returns true so no plugin route is tried.
        if (pluginInfo.getPluginId().equals("family_openvpn")) {
            String vpnConfig = NdkJniUtils.getVpnConfig();
            if (TextUtils.isEmpty(vpnConfig)) {
                MiToast.show(mContext, "证书未获取到，稍后再试", Toast.LENGTH_SHORT);
                return true;
            } else {
                Bundle bundle = getCommonBundle();
                bundle.putString("vpnConfig", vpnConfig);
                MiStatUtils.recordCountEvent("plugin_click", pluginInfo.getPluginId());
                startNewModuleActivity("main", bundle, OpenVpnClientFragment.class.getName());
                return true;
            }
        }

        if (pluginInfo.getPluginId().equals("family_dynamic_token")) {
            MiStatUtils.recordCountEvent("plugin_click", pluginInfo.getPluginId());
            startNewModuleActivity("main", getCommonBundle(), DynamicTokenFragment.class.getName());
            return true;
        }
        return false;
    }

    /**
     * Every ending path goes through here; the null check keeps a late callback from failing after
     * the fragment is detached from its activity.
     */
    private void closeView() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Several states end the flow with a toast and closeView instead of changing layout; only the
     * requesting, no-permission, downloading and installing states rearrange views.
     */
    private void updateView(final int state) {
        switch (state) {
            case STATE_REQUESTING_USER_INFO:
                titleTV.setVisibility(View.GONE);
                downloadLL.setVisibility(View.GONE);
                loadingOrJumpingLL.setVisibility(View.VISIBLE);
                loadingOrJumpingTV.setText("即将跳转到 " + pluginName);
                bottomLL.setVisibility(View.GONE);
                break;
            case STATE_REQUESTING_USER_INFO_FAIL:
                // Reached only when the plugin-info response body is null.
                MiToast.show(mContext, "获取插件权限失败", Toast.LENGTH_LONG);
                closeView();
                break;
            case STATE_NO_PERMISSION:
                titleTV.setVisibility(View.VISIBLE);
                downloadLL.setVisibility(View.GONE);
                loadingOrJumpingLL.setVisibility(View.GONE);
                bottomLL.setVisibility(View.VISIBLE);
                requestPermissionTV.setVisibility(View.VISIBLE);
                // Uses the application context's resources, so it still works when this fragment's
                // own context is not available.
                cancelTV.setBackground(MainApplication.getContext().getResources().getDrawable(R.drawable.bg_full_round_corner_gray_1));
                noPermissionTV.setText("抱歉，您没有" + pluginName + "的权限，请到<权限申请>模块申请开通权限");
                break;
            case STATE_DOWNLOADING:
                titleTV.setVisibility(View.VISIBLE);
                downloadLL.setVisibility(View.VISIBLE);
                loadingOrJumpingLL.setVisibility(View.GONE);
                bottomLL.setVisibility(View.VISIBLE);

                cancelTV.setBackground(MainApplication.getContext().getResources().getDrawable(R.drawable.bg_full_round_corner_gray_3));
                requestPermissionTV.setVisibility(View.GONE);
                downloadPluginNameTV.setText("即将跳转" + pluginName + ",正在下载");

                // A reported progress of 0 is shown as 1%, e.g. 0 becomes "1%", so the bar never
                // looks empty once downloading has started.
                int process = PluginUpdateUtil.getPluginDownloadProgress(pluginInfoEntity.getPackageName());
                if (process == 0) {
                    process = 1;
                }
                LogUtil.d(TAG, "STATE_DOWNLOADING 已经下载" + process + "%");
                downloadStatusTV.setText("已经下载" + process + "%");
                downloadHPB.setProgress(process);
                // Starts the 200 ms polling loop that keeps updating the bar and decides what to
                // do once the download ends.
                startToUpdateItemProgress();
                break;
            // The jump itself is done by the caller; this state only closes the host activity.
            case STATE_JUMPING:
                closeView();
                break;
            case STATE_DOWNLOAD_FAIL:
                //下载失败
                MiToast.show(mContext, "插件下载失败", Toast.LENGTH_LONG);
                closeView();
                break;
            // Installing reuses the loading layout and text; nothing in this method moves the
            // state on from here.
            case STATE_INSTALLING:
                titleTV.setVisibility(View.GONE);
                downloadLL.setVisibility(View.GONE);
                loadingOrJumpingLL.setVisibility(View.VISIBLE);
                loadingOrJumpingTV.setText("即将跳转到 " + pluginName);
                bottomLL.setVisibility(View.GONE);
                break;
            case STATE_INSTALL_FAIL:
                MiToast.show(mContext, MainApplication.getContext().getResources().getString(R.string.model_install_error), Toast.LENGTH_LONG);
                closeView();
                break;
            case STATE_PLUGIN_NOT_FOUND:
                MiToast.show(mContext, MainApplication.getContext().getResources().getString(R.string.model_notfound), Toast.LENGTH_LONG);
                closeView();
                break;
            case STATE_PLUGIN_NO_START_PAGE:
                MiToast.show(mContext, MainApplication.getContext().getResources().getString(R.string.model_nostartup), Toast.LENGTH_LONG);
                closeView();
                break;
        }
    }

    /**
     * Holds the progress polling callbacks; onDestroyView removes everything posted to it.
     */
    private Handler handler = new Handler();

    /**
     * Reads the progress again and, while it is zero or more, updates the text and bar and
     * reschedules itself every 200 ms.
     */
    private void startToUpdateItemProgress() {

        int progress = PluginUpdateUtil.getPluginDownloadProgress(pluginInfoEntity.getPackageName());

        if (progress >= 0) {
            downloadStatusTV.setText("已经下载" + progress + "%");
            downloadHPB.setProgress(progress);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startToUpdateItemProgress();
                }
            }, 200);
        } else {
            if (PluginManager.getPluginDescriptorByPluginId(pluginInfoEntity.getPackageName()) != null) {
                jumpToPlugin(realStartPage, boardEntity, pluginInfoEntity);
            } else if (PluginUpdateService.isPluginFileExistByUrl(pluginInfoEntity.getApkUrl())) {
                MiToast.show(mContext, getResources().getString(R.string.model_install_error), Toast.LENGTH_LONG);
                closeView();
            } else {
                updateView(STATE_DOWNLOAD_FAIL);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler processHandler = new Handler() {
        public void handleMessage(Message msg) {
            LogUtil.d(TAG, "in handleMessage msg.what =  " + msg.what);
            super.handleMessage(msg);
            if (msg.what == PluginConstants.PLUGIN_FINISH) {

                List<String> pluginId = (List<String>) msg.obj;
                if (pluginId == null || boardEntity == null) {
                    return;
                }

                if (pluginId.contains(boardEntity.getPluginId())) {
                    LogUtil.d(TAG, "安装完成");
                    // Install finished for this plugin, so it goes straight to the permission
                    // check and launch.
                    jumpToPlugin(realStartPage, boardEntity, pluginInfoEntity);
                }
            } else if (msg.what == PluginConstants.PLUGIN_DOWNLOADING) {
                LogUtil.d(TAG, "PLUGIN_DOWNLOADING");
                List<String> plugins = (List<String>) msg.obj;
                if (plugins == null || boardEntity == null) {
                    return;
                }

                if (plugins.contains(boardEntity.getPluginId())) {
                    updateView(STATE_DOWNLOADING);
                }
            } else if (msg.what == PluginConstants.PLUGIN_DOWNLOAD_FINISH) {
                List<String> plugins = (List<String>) msg.obj;
                if (plugins == null || boardEntity == null) {
                    return;
                }

                if (plugins.contains(boardEntity.getPluginId())) {
                    LogUtil.d(TAG, "下载完成");
                }

            } else if (msg.what == PluginConstants.PLUGIN_DOWNLOAD_FAIL || msg.what == PluginConstants.PLUGIN_INSTALL_ERROR) {
                List<String> pluginId = (List<String>) msg.obj;
                if (pluginId == null || boardEntity == null) {
                    return;
                }

                if (pluginId.contains(boardEntity.getPluginId())) {
                    LogUtil.d(TAG, "下载失败 或者安装失败");
                    updateView(STATE_DOWNLOAD_FAIL);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the plugin-info request if it is still pending, so its callbacks do not run after
        // the view is gone.
        BaseApplication.getContext().getRequestQueue().cancelAll(TAG);
        // Stops the progress polling loop; callbacks posted through the separate Handlers created
        // in getPluginInfo are not removed here.
        handler.removeCallbacksAndMessages(null);

    }
}
