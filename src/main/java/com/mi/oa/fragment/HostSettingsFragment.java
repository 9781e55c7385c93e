/*
 * Builds the settings screen as a list of spacer entries and setting rows, and routes a tap on
 * each row to a screen, dialog or action chosen by matching the row's label text.
 * onActivityCreated reads the current language, measures the download folder, then fills the list
 * and attaches the adapter, so the folder size is known before the rows are built. Clearing the
 * cache deletes the download folder, shows a progress dialog and posts a delayed message. The
 * handler for that message writes the new size into the matching row and closes the dialog. A
 * hidden double tap on the plugin-info view opens a plugin list screen.
 */
package com.mi.oa.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import cn.dalnevel.xiaomi.family.global.FamilyConstant;
import cn.dalnevel.xiaomi.family.interactive.activity.TopicInteractiveListActivity;

import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.adapter.HostSettingAdapter;
import com.mi.oa.entity.HostSettingModel;
import com.mi.oa.entity.UserListModel;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.locale.LocaleHelper;
import com.mi.oa.lib.common.locale.LocaleUtils;
import com.mi.oa.lib.common.widget.BaseAlertDialog;
import com.mi.oa.lib.common.widget.BaseClearDialog;
import com.mi.oa.util.CacheImgUtils;
import com.mi.oa.views.ClearCacheDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HostSettingsFragment extends BaseNewModuleFragment implements HostSettingAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private Context mContext;
    /**
     * Passed to the adapter in initView; the handler later edits the clear-cache row in place and
     * calls notifyDataSetChanged.
     */
    private List<Object> mlistData = new ArrayList<>();         //数据
    private View mContentView;                                  //布局view
    private BaseAlertDialog mExitDialog;
    private HostSettingAdapter mHostSettingAdapter;
    private ClearCacheDialog cacheDialog;
    private String cacheSize;
    private CacheImgUtils cacheImgUtils;
    /**
     * Download folder under the external storage root, ending in a separator; sizing and deletion
     * both work on this folder.
     */
    private final String DOC_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "mioa" + File.separator + "download" + File.separator;
    private final String[] permissionArray = {Manifest.permission.CAMERA};
    /**
     * Message codes that the handler tests; their values only need to differ.
     */
    private final static int DIMIS_CACHE_SUCESS = 7; //清除成功
    private final static int DIMIS_CACHE_FALUE = 4;  //清除失败
    private View mViewPlugInfo;
    private String mCurLanguage;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DIMIS_CACHE_SUCESS) {
                cacheSize = "0.0KB";
            } else if (msg.what == DIMIS_CACHE_FALUE) {
                try {
                    cacheSize = CacheImgUtils.getFileSize(cacheImgUtils.getFolderSize(new File(DOC_DIR)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (Object object : mlistData) {
                if (object instanceof HostSettingModel) {
                    HostSettingModel model = (HostSettingModel) object;
                    if (!TextUtils.isEmpty(model.getLeftString())) {
                        if (model.getLeftString().equals(getString(R.string.string_clear_cache))) {
                            model.setRightString(cacheSize);
                            // initView adds only one row with this label, so the loop stops at the
                            // first match.
                            break;
                        }
                    }
                }
            }
            mHostSettingAdapter.notifyDataSetChanged();
            cacheDialog.dismiss();
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_host_setting, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mCurLanguage = LocaleUtils.getCurrentLanguage(MainApplication.getContext());
        setContentShown(true);
        initTitle();
        // initData must run before initView, because the clear-cache row takes its right text from
        // cacheSize when the row is added.
        initData();
        initView();
        initListener();
    }


    private void initTitle() {
        getTitleTv().setText(R.string.string_settings);
        getMenuButton().setVisibility(View.GONE);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycler_view);
        mViewPlugInfo = mContentView.findViewById(R.id.view_plugins_info);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Each setting row is preceded by a UserListModel entry of type 3, or type 2 before the
        // exit row; the exit row uses type 4 and the others use type 1, and the adapter decides
        // how each type is drawn.
        mlistData.add(new UserListModel("", "", 3));
        mlistData.add(new HostSettingModel(mContext.getResources().getString(R.string.user_reset_password), "", 1));

        mlistData.add(new UserListModel("", "", 3));
        mlistData.add(new HostSettingModel(getString(R.string.string_gesture_password_reset), "", 1));

        mlistData.add(new UserListModel("", "", 3));
        mlistData.add(new HostSettingModel(getString(R.string.more_language), getMoreLanguageRightTitle(), 1));

        mlistData.add(new UserListModel("", "", 3));
        mlistData.add(new HostSettingModel(getString(R.string.string_share_to_friends), "", 1));

        mlistData.add(new UserListModel("", "", 3));
        mlistData.add(new HostSettingModel(getString(R.string.user_feedback), "", 1));

        mlistData.add(new UserListModel("", "", 3));
        // If measuring failed, cacheSize is still null and the row shows 0.0M.
        mlistData.add(new HostSettingModel(getString(R.string.string_clear_cache), TextUtils.isEmpty(cacheSize) ? "0.0M" : cacheSize, 1));

        mlistData.add(new UserListModel("", "", 3));
        mlistData.add(new HostSettingModel(getString(R.string.string_aboat_miren), "", 1));

        mlistData.add(new UserListModel("", "", 2));
        mlistData.add(new HostSettingModel(getString(R.string.string_exit_login), "", 4));

        mHostSettingAdapter = new HostSettingAdapter(getActivity(), mlistData);
        mHostSettingAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mHostSettingAdapter);

    }

    private void initData() {
        cacheImgUtils = new CacheImgUtils(mContext);
        try {
            // The folder size is measured and formatted as display text; on any exception
            // cacheSize keeps its old value, which is null on the first run.
            cacheSize = CacheImgUtils.getFileSize(cacheImgUtils.getFolderSize(new File(DOC_DIR)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        mViewPlugInfo.setOnTouchListener(new OnPluginDoubleClickListener());
    }

    @Override
    public void onItemClick(View view, int position, HostSettingModel model) {
        // Dispatch compares the tapped row's label with the same string resources initView used to
        // build the rows, so a label changed in only one of the two places makes that row do
        // nothing.
        String leftString = model.getLeftString();//和上面模块列表名称对应，对应右侧的点击功能
        if (getString(R.string.string_share_to_friends).equals(leftString)) {
            //分享到朋友需求
            Bundle bundle = new Bundle();
            // The share page URL and flag 1 go to the web fragment in the bundle.
            String shareTitle = "http://api.app.example/page/share.html";
            bundle.putString("url", shareTitle);
            bundle.putInt("flag", 1);
            startNewModuleActivity(bundle, AdvertisementWebFragment.class.getName());
        } else if (getString(R.string.string_gesture_password_reset).equals(leftString)) {
            //手势密码重置
            Bundle bundle = new Bundle();
            startNewModuleActivity(bundle, CheckGestureFragment.class.getName());
        } else if (getString(R.string.user_reset_password).equals(leftString)) {
            //密码重置
            Bundle bundle = new Bundle();
            // The login name is read from the stored auth map under login_name and passed to the
            // verify screen as user_name.
            Map account = UserAuthService.getInstance().getUserAuth();
            String username = (String) account.get("login_name");
            bundle.putString("user_name", username);
            startNewModuleActivity(bundle, ChangePasswordVerifyFragment.class.getName());

        } else if (getString(R.string.user_feedback).equals(leftString)) {
            // Opens the topic list with the app language, the feedback topic from FamilyConstant
            // and dataType 1.
            Intent intent = new Intent(mContext, TopicInteractiveListActivity.class);
            intent.putExtra("locale_bundle_lang", LocaleHelper.getAppLang());
            intent.putExtra("topic", FamilyConstant.getFeedbackTopic());
            intent.putExtra("dataType", "1");
            startActivity(intent);
        } else if (getString(R.string.string_clear_cache).equals(leftString)) {
            BaseClearDialog mClearDialog = new BaseClearDialog(mContext);
            mClearDialog.setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClearDialog.dismiss();
                }
            });
            mClearDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog is kept in a field so the delayed message can dismiss
                    // it; deleteDirFile runs right here on the click, before the message is
                    // posted.
                    cacheDialog = new ClearCacheDialog(mContext);
                    cacheDialog.show();
                    boolean isSuccess = cacheImgUtils.deleteDirFile(DOC_DIR);
                    Message message = new Message();
                    if (isSuccess) {
                        cacheDialog.setCacheSucess();
                        message.what = DIMIS_CACHE_SUCESS;
                        // The 2 second delay keeps the success or failure state visible in the
                        // dialog before the handler closes it.
                        handler.sendMessageDelayed(message, 2000);
                    } else {
                        cacheDialog.setClearCacheFaile();
                        message.what = DIMIS_CACHE_FALUE;
                        handler.sendMessageDelayed(message, 2000);
                    }
                }
            });
            mClearDialog.show();
        } else if (getString(R.string.string_exit_login).equals(leftString)) {
            mExitDialog = new BaseAlertDialog(mContext);
            mExitDialog.setTitle(R.string.tips);
            mExitDialog.setMessage(R.string.log_out_confirm);
            mExitDialog.setCanceledOnTouchOutside(true);
            mExitDialog.setNegativeButton(R.string.btn_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExitDialog.dismiss();
                }
            });
            mExitDialog.setPositiveButton(R.string.btn_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming exits through MainApplication; cancel, or a tap outside the
                    // dialog, only closes it.
                    MainApplication.safeExitMainApp();
                }
            });
            mExitDialog.show();

        } else if (getString(R.string.string_aboat_miren).equals(leftString)) {
            Bundle bundle = new Bundle();
            startNewModuleActivity(bundle, AboutAppFragment.class.getName());
        } else if (getString(R.string.more_language).equals(leftString)) {
            Bundle bundle = new Bundle();
            // The language read when the view was created is passed under ext.language.
            bundle.putString("ext.language", mCurLanguage);
            startNewModuleActivity(bundle, MoreLanguageSetFragment.class.getName());
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending clear-cache message, so the handler does not touch the list or the
        // dialog after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private String getMoreLanguageRightTitle() {
        // Maps the stored language key to its display label; any key other than the three listed
        // falls back to the auto label.
        switch (mCurLanguage) {
            case "auto":
                return getString(R.string.more_language_auto);
            case "english":
                return getString(R.string.more_language_english);
            case "simplified_chinese":
                return getString(R.string.more_language_simplified_chinese);
            default:
                return getString(R.string.more_language_auto);
        }
    }


    /**
     * Detects a double tap by timing ACTION_DOWN events. Taps at 0 and 300 ms open the plugin list
     * and reset the counters. Taps at 0 and 800 ms make the second tap a new first tap, so a third
     * tap at 1100 ms opens the list.
     */
    class OnPluginDoubleClickListener implements View.OnTouchListener {
        int count = 0; //计数器
        long firClick = 0;//第一次点击时间
        long secClick = 0;//第二次点击时间

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                count++;
                if (count == 1) {
                    firClick = System.currentTimeMillis();
                } else if (count == 2) {
                    secClick = System.currentTimeMillis();
                    //判断两次点击的时间间距（500ms以内视为双击）
                    if (secClick - firClick < 500) {
                        count = 0;
                        firClick = 0;
                        secClick = 0;
                        //跳转到插件列表
                        startNewModuleActivity(new Bundle(), "com.mi.oa.fragment.PluginListFragment");
                    } else {
                        //间隔过长，将本次点击作为新的第一次点击
                        count = 1;
                        firClick = secClick;
                        secClick = 0;
                    }
                }
            }
            // Returning true for every event, not only ACTION_DOWN, consumes the whole touch
            // stream on this view.
            return true;
        }
    }

}
