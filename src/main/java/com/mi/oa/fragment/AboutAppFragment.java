/*
 * Shows the About screen: the app logo, the installed version label and two rows, one starting a
 * user-triggered update and one opening the introduction page. On creation it hides the content,
 * wires up the views, then posts to the config URL. The reply's host version code is compared with
 * the installed one to set the version status text and colour, and only a reply reaching onSuccess
 * reveals the content again.
 */
package com.mi.oa.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mi.oa.R;
import com.mi.oa.appUpdate.AppUpdateService;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.util.MainApiHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 关于页面
 */
public class AboutAppFragment extends BaseNewModuleFragment implements View.OnClickListener {
    /**
     * Used both as the log tag and as the request tag passed to VolleyRequest.
     */
    private final static String TAG = "AboutAppFragment";

    private View mContentView;
    private Context mContext;
    private TextView itemVersionValue;
    private TextView mirenVersion;
    private ImageView miren_logo;
    private RelativeLayout rl_app_introduce;
    private RelativeLayout rl_app_update;


    @Override
    protected View createContentView(LayoutInflater inflater, Bundle bundle) {
        mContentView = inflater.inflate(R.layout.fragment_about_layout, null);

        return mContentView;
    }

    /**
     * initView must run before loadData, since the response callback writes to itemVersionValue,
     * which initView looks up; the content stays hidden until onSuccess runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleTv().setText(R.string.string_aboat_app);
        getMenuButton().setVisibility(View.GONE);
        mContext = getActivity();
        setContentShown(false);
        initView();
        loadData();
    }

    /**
     * Sets the status from the cached "key_has_update" flag instead of the network: a missing or
     * false flag shows the latest-version text, and true shows the update prompt in the main
     * colour.
     */
    private void checkUpdate() {
        if (!Utils.Preference.getBooleanPref(getActivity(), "key_has_update", false)) {
            itemVersionValue.setText(R.string.latest_version);
            itemVersionValue.setTextColor(mContext.getResources().getColor(R.color.mi_langting_gb_ys_5));
        } else {
            itemVersionValue.setText(R.string.update_to_latest_version);
            itemVersionValue.setTextColor(mContext.getResources().getColor(R.color.miren_main_color));
        }
    }

    private void initView() {
        miren_logo = mContentView.findViewById(R.id.miren_logo);
        rl_app_update = mContentView.findViewById(R.id.rl_app_update);
        mirenVersion = mContentView.findViewById(R.id.miren_version);
        itemVersionValue = mContentView.findViewById(R.id.item_version_value);
        // An empty version string leaves the label blank; otherwise a version "1.2.3" is shown as
        // "V1.2.3".
        String miOaVersion = Device.MIOA_VERSION_STRING;
        if (!TextUtils.isEmpty(miOaVersion)) {
            mirenVersion.setText("V" + miOaVersion);
        } else {
            mirenVersion.setText("");
        }
        rl_app_introduce = mContentView.findViewById(R.id.rl_app_introduce);
        rl_app_update.setOnClickListener(this);
        rl_app_introduce.setOnClickListener(this);
        Activity activity = getActivity();
        if (activity != null) {
            // The logo is addressed as an android.resource URI built from the package name and a
            // fixed numeric path, then loaded through GlideUtil; nothing is loaded when the
            // fragment has no activity.
            String mMirenResPath = "android.resource://" + activity.getPackageName() + "/2134900925";
            GlideUtil.loadImage(getActivity(), mMirenResPath, GlideUtil.SCALE_TYPE.CENTER_CROP,
                    0, 0, miren_logo, 6);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_app_update:
                Activity activity = getActivity();
                // The update service is started only for a live activity, so a tap during teardown
                // is ignored.
                if (activity != null && !activity.isFinishing()) {
                    AppUpdateService.startServiceByUser(activity);
                }
                break;
            case R.id.rl_app_introduce:
                // Opens the introduction page in a new module activity, carrying the common
                // bundle.
                startNewModuleActivity(getCommonBundle(), IntroduceFragment.class.getName());
                break;
        }

    }


    /**
     * 检查更新
     */
    private void loadData() {
        // No request parameters are sent, so the reply depends on the endpoint alone.
        HashMap<String, String> map = new HashMap<>();
        String configUrl = MainApiHelper.getConfigUrl();
        VolleyRequest.requestPost(mContext, configUrl, TAG, map,
                new OnVolleyResultListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Revealing the content is guarded so that a failure there does not block
                        // parsing the reply.
                        try {
                            setContentShown(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtil.d(TAG, "response=" + response);
                        try {
                            int code = response.getInt("code");
                            // Code 1 means success. For example, an installed version of 120
                            // against a server version of 121 shows the update prompt, while 121
                            // or 120 against 121 shows the latest-version text.
                            if (code == 1) {
                                JSONObject data = response.getJSONObject("data");
                                JSONObject hostPluginInfo = data.getJSONObject("hostPluginInfo");
                                int versionCode = hostPluginInfo.getInt("versionCode");
                                if (Device.MIOA_VERSION >= versionCode) {
                                    itemVersionValue.setText(R.string.latest_version);
                                    itemVersionValue.setTextColor(mContext.getResources().getColor(R.color.mi_langting_gb_ys_5));
                                } else {
                                    itemVersionValue.setText(R.string.update_to_latest_version);
                                    itemVersionValue.setTextColor(mContext.getResources().getColor(R.color.miren_main_color));
                                }
                            } else {
                                handleCodeError(response);
                            }
                        } catch (Exception e) {
                            // Missing keys or wrong types throw JSONException above and end up in
                            // the shared error handler.
                            handleError(e);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Failures inside the shared network-error handler are only printed, never
                        // rethrown.
                        try {
                            handleVolleyError(error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
