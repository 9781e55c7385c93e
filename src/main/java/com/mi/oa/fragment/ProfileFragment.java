/*
 * Shows the signed-in user's profile page, filling name, email, phone, department, position and
 * avatar from one user info request and offering update check, log out and avatar change.
 * onActivityCreated sets up the cache, then initView wires one shared click handler, initData
 * posts the request and binds the reply, and initListener adds a hidden double tap that opens a
 * plugin list. Tapping the avatar opens a full-screen popup that shows the small bitmap at once
 * and then loads a larger image from a second request. Changing the avatar goes camera or gallery,
 * then a clip screen, with mClipImageName shared between those steps and onActivityResult.
 */
package com.mi.oa.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.activity.HostMainActivity;
import com.mi.oa.activity.MainActivity;
import com.mi.oa.activity.MainMiliaoActivity;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.adapter.BaseDataAdapter;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.ACache;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.FileUtils;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.lib.common.util.typeface.ContactUtil;
import com.mi.oa.lib.common.widget.BaseAlertDialog;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.widget.PhotoViewExtOnDoubleTapListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Description:Profile fragment
 */
public class ProfileFragment extends BaseModuleFragment {
    /**
     * Used both as the log tag and as the Volley request tag, which onDestroyView uses to cancel
     * this fragment's pending requests.
     */
    private static final String TAG = ProfileFragment.class.getSimpleName();
    private Context mContext;
    private View mContentView;

    private View mLanguageSettingView;
    private View mCheckUpdateView;
    private View mLogOutView;
    private TextView mModifyUserPhotoTextView;
    private RelativeLayout mPhone;
    private RoundedImageView mUserAvatarImageView;
    private BaseAlertDialog mExitDialog;
    /**
     * Set in onActivityCreated; its directory is where the clipped avatar file is read from after
     * the clip screen returns.
     */
    private ACache aCache = null;
    private File mCacheDir = null;

    /**
     * Stay empty until a profile reply carries both directUrl and directId; the phone row is only
     * made clickable when both are nonempty.
     */
    private String phoneDirectUrl = "";
    private String phoneDirectId = "";
    /**
     * These three are created anew each time the avatar popup is built, so they are null until the
     * avatar has been tapped once; initBigAvatar and its loading callbacks write into them.
     */
    private ImageView mBigAvatarImageView;
    private PhotoViewAttacher mPhotoViewAttacher;
    private ProgressBar mLoadingBigAvatarBar;
    private String mAvatarUrl;

    /**
     * Request codes that onActivityResult switches on: camera capture, gallery pick, and the clip
     * screen.
     */
    private static final int REQUEST_CODE_AVATAR_CAMERA = 0X01;
    private static final int REQUEST_CODE_AVATAR_PIC = 0X02;
    private static final int REQUEST_CODE_AVATAR_CUT = 0X03;

    /**
     * Set to a fixed file name before the camera is launched so the camera result can find the
     * photo, and replaced by the name the clip screen returns.
     */
    private String mClipImageName;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        LogUtil.e(TAG, TAG + "createContentView");
        // Inflated with no parent, so the root view's layout parameters from the XML are not
        // applied here.
        mContentView = inflater.inflate(R.layout.fragment_profile, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.e(TAG, TAG + "onActivityCreated");
        // The order matters: the cache must exist before its directory is read, and initView must
        // find the views before initData and initListener use them.
        mContext = getActivity();
        setTitle(R.string.profile_user_center);
        setMenuButtonEnable(false);
        aCache = ACache.get(mContext);
        mCacheDir = aCache.getCacheDir();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mModifyUserPhotoTextView = (TextView) mContentView.findViewById(R.id.modify_user_photo_text_view);
        mUserAvatarImageView = (RoundedImageView) mContentView.findViewById(R.id.user_avatar_image_view);
        mPhone = (RelativeLayout) mContentView.findViewById(R.id.user_phone_view);
        mLanguageSettingView = mContentView.findViewById(R.id.language_setting);
        mCheckUpdateView = mContentView.findViewById(R.id.check_update);
        mLogOutView = mContentView.findViewById(R.id.log_out);

        OnSettingItemClickListener clickListener = new OnSettingItemClickListener();
        mModifyUserPhotoTextView.setOnClickListener(clickListener);
        mLanguageSettingView.setOnClickListener(clickListener);
        mCheckUpdateView.setOnClickListener(clickListener);
        mLogOutView.setOnClickListener(clickListener);
    }

    private void initData() {
        // The user info request sends no parameters; the server works out the user on its own.
        HashMap<String, String> params = new HashMap<>();

        String url = MainApiHelper.getUserInfo();

        VolleyRequest.requestPost(mContext, url, TAG, params, new OnVolleyResultListener() {

            @Override
            public void onSuccess(JSONObject response) {
                // The content is shown before parsing, so the page appears even when the reply
                // carries an error code or fails to parse.
                setContentShown(true);
                LogUtil.d(TAG, "response=" + response);

                try {
                    // Code 1 means success; any other code goes to handleCodeError, and a missing
                    // code or data field throws and ends in handleError.
                    if (response.getInt("code") == 1) {
                        JSONObject data = response.getJSONObject("data");
                        bindProfileData(data);
                    } else {
                        handleCodeError(response);
                    }
                } catch (Exception e) {
                    handleError(e);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                handleVolleyError(volleyError);
            }
        });
        // Any language other than zh, such as en or ja, gets the English label; the label is then
        // hidden anyway.
        String currentLanguage = getResources().getConfiguration().locale.getLanguage();
        int nameId;
        if ("zh".equals(currentLanguage)) {
            nameId = R.string.simple_chinese;
        } else {
            nameId = R.string.english;
        }
        ((TextView) mContentView.findViewById(R.id.language_setting_tv)).setText(nameId);
        ((TextView) mContentView.findViewById(R.id.language_setting_tv)).setVisibility(View.GONE);
        ((TextView) mContentView.findViewById(R.id.version_info)).setText("当前版本 " + Device.MIOA_VERSION_STRING);
    }

    private void bindProfileData(JSONObject data) {
        ((TextView) mContentView.findViewById(R.id.user_name_tv)).setText(data.optString("name"));
        ((TextView) mContentView.findViewById(R.id.user_email_tv)).setText(data.optString("emailAddr"));
        String phone = data.optString("phone");
        // optString gives an empty string for a missing key, so a missing or empty phone shows the
        // placeholder text instead.
        if (TextUtils.isEmpty(phone)) {
            ((TextView) mContentView.findViewById(R.id.user_phone_tv)).setText("无");
        } else {
            ((TextView) mContentView.findViewById(R.id.user_phone_tv)).setText(phone);
        }
        // Falls back to the short department text when the formatted full path comes back empty.
        String deptDescr = ContactUtil.formatFullDeptDescr(data.optString("fullDeptDescr"), 2);
        if (TextUtils.isEmpty(deptDescr)) {
            deptDescr = data.optString("deptDescr");
        }
        ((TextView) mContentView.findViewById(R.id.user_dept_tv)).setText(deptDescr);
        ((TextView) mContentView.findViewById(R.id.user_position_tv)).setText(data.optString("posnDescr"));
        // Kept on the fragment and passed straight to initAvatar for the small avatar.
        mAvatarUrl = data.optString("avatarUrl");
        initAvatar(mAvatarUrl);

        // 是否显示
        int isOpen = 0;
        // A reply without isOpen leaves it at 0, which keeps the phone row inert.
        if (data.has("isOpen")) {
            isOpen = data.optInt("isOpen");
        }
        // Both keys must be present together; otherwise the values from before, empty at first,
        // are kept.
        if (data.has("directUrl") && data.has("directId")) {
            phoneDirectUrl = data.optString("directUrl");
            phoneDirectId = data.optString("directId");
        }
        // The listener is only attached when isOpen is nonzero and both the id and the URL are
        // nonempty; in every other case tapping the phone row does nothing.
        if (isOpen != 0 && !TextUtil.isEmpty(phoneDirectId) && !TextUtil.isEmpty(phoneDirectUrl)) {
            mPhone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the phone module in edit mode by passing editphone as true.
                    Bundle arguments = new Bundle();
                    arguments.putBoolean("editphone", true);
                    startNewModuleActivity(phoneDirectId, arguments, phoneDirectUrl);
                }
            });
        }
    }

    private void initAvatar(String avatarUrl) {
        LogUtil.d(TAG, avatarUrl);
        // The same placeholder image is used while loading, for an empty URL and on failure, so
        // the avatar view always shows something.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_mitu)
                .showImageForEmptyUri(R.mipmap.ic_mitu)
                .showImageOnFail(R.mipmap.ic_mitu)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The big avatar view can only be opened when there is a URL, so a user without an avatar
        // cannot tap into the popup.
        if (!TextUtil.isEmpty(avatarUrl)) {
            mUserAvatarImageView.setOnClickListener(new OnSettingItemClickListener());
        }
        // With an empty URL the loader shows the empty-URI placeholder rather than fetching
        // anything.
        ImageLoader.getInstance().displayImage(avatarUrl, mUserAvatarImageView, options);
    }

    private void showBigAvatar() {
        // The big image is looked up by the stored login name rather than by the URL from the
        // profile reply.
        String loginName = UserAuthService.getInstance().getUserAuth().get("login_name");
        String url = MainApiHelper.getUrlGetUserAvatar();
        Map<String, String> params = new HashMap<>();
        params.put("userName", loginName);
        VolleyRequest.requestPost(mContext, url, TAG, params, new OnVolleyResultListener() {

            @Override
            public void onSuccess(JSONObject response) {
                setContentShown(true);
                LogUtil.d(TAG, "response=" + response);

                try {
                    // With code 1, a missing data object is treated as having no big avatar, while
                    // data without avatarBigUrl throws and goes to handleError.
                    if (response.getInt("code") == 1) {

                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            String avatarBigUrl = data.getString("avatarBigUrl");
                            initBigAvatar(avatarBigUrl);
                        } else {
                            initBigAvatar("");
                        }
                    } else {
                        handleCodeError(response);
                    }
                } catch (Exception e) {
                    handleError(e);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                handleVolleyError(volleyError);
            }
        });
    }

    /**
     * Runs only after the popup has created mBigAvatarImageView and mLoadingBigAvatarBar.
     */
    private void initBigAvatar(String avatarUrl) {
        LogUtil.d(TAG, avatarUrl);
        // An empty URL only adds a hint toast; the load below still runs and shows the empty-URI
        // placeholder in place of the small bitmap.
        if (TextUtils.isEmpty(avatarUrl)) {
            MiToast.show(mContext, R.string.tip_upload_avatar_first, Toast.LENGTH_SHORT);
        }
        // No loading image is set, so the small bitmap placed by the popup stays visible while the
        // larger one loads.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_mitu)
                .showImageOnFail(R.mipmap.ic_mitu)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(avatarUrl, mBigAvatarImageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // The bar is hidden so it does not keep spinning over the small image after a
                // failed load.
                mLoadingBigAvatarBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The progress bar is hidden on completion and on failure.
                mLoadingBigAvatarBar.setVisibility(View.GONE);
                // Takes the view handed back by the loader, which is the one the load was started
                // on.
                mBigAvatarImageView = (ImageView) view;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // A null bitmap falls back to the placeholder image instead of leaving the view
                // empty.
                if (bitmap != null) {
                    mBigAvatarImageView.setImageBitmap(bitmap);
                } else {
                    mBigAvatarImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_mitu));
                }

                // Tells the zoom helper that the drawable has changed so it recomputes its scaling
                // for the new image size.
                mPhotoViewAttacher.update();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled camera, gallery or clip screen leaves
        // everything unchanged.
        if(resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                // The camera wrote its photo to the external storage directory under
                // mClipImageName, set just before launch, and that file goes on to the clip
                // screen.
                case REQUEST_CODE_AVATAR_CAMERA:
                    File tempFile = new File(FileUtils.getExternalStorageDir(), mClipImageName);
                    startPhotoZoom(Uri.fromFile(tempFile));
                    break;
                // The gallery returns the picked image's URI in the result intent; with no intent
                // nothing happens.
                case REQUEST_CODE_AVATAR_PIC:
                    if(data != null)
                        startPhotoZoom(data.getData());
                    break;
                case REQUEST_CODE_AVATAR_CUT:
                    // The clip screen returns a file name that is joined straight onto the cache
                    // directory path with no separator added, so for a directory /a/cache and a
                    // name /x.png the file read is /a/cache/x.png.
                    mClipImageName = data.getStringExtra("clipImageUri");
                    Bitmap bitmap = BitmapFactory.decodeFile(mCacheDir.getAbsolutePath() + mClipImageName);
                    mUserAvatarImageView.setImageBitmap(bitmap);
                    break;
            }
    }

    /**
     * Hands the image URI to ClipImageFragment under clipImageUri and asks for a result, so the
     * clip screen's answer comes back to onActivityResult under the cut request code.
     */
    private void startPhotoZoom(Uri uri) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("clipImageUri", uri);
        startNewModuleActivityForResult(REQUEST_CODE_AVATAR_CUT, arguments, ClipImageFragment.class.getName());
    }

    private void initListener() {
        // This button carries no click action of its own; the only way in is the quick double tap
        // below.
        View pluginHidenBtn = mContentView.findViewById(R.id.plugin_hide_button);
        pluginHidenBtn.setOnTouchListener(new OnPluginDoubleClickListener());
    }

    /**
     * Counts only ACTION_DOWN events and opens the plugin list when two downs land within 500 ms;
     * the counters live on this one listener instance.
     */
    class OnPluginDoubleClickListener implements View.OnTouchListener {
        int count = 0;
        long firClick = 0;
        long secClick = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                count++;
                if (count == 1) {
                    firClick = System.currentTimeMillis();
                } else if (count == 2) {
                    secClick = System.currentTimeMillis();
                    // For example, downs at 1000 ms and 1300 ms differ by 300 and open the list;
                    // downs at 1000 and 1700 differ by 700, so 1700 becomes the new first tap and
                    // a down at 1900 would open it.
                    if (secClick - firClick < 500) {
                        // A quick second tap resets the counters and opens the list; a slow one
                        // counts as a new first tap.
                        count = 0;
                        firClick = 0;
                        secClick = 0;
                        startNewModuleActivity(new Bundle(), "com.mi.oa.fragment.PluginListFragment");
                    } else {
                        count = 1;
                        firClick = secClick;
                        secClick = 0;
                    }
                }

            }
            // Returning true for every event, ACTION_DOWN included, keeps the rest of each gesture
            // coming to this listener.
            return true;
        }
    }

    /**
     * Index 0 picks Chinese and any other index picks English; the choice is saved under
     * login_lang and the app's main screen is restarted so it takes effect.
     */
    private class OnLanguageClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String language = "zh";
            if (which == 0) {
                language = "zh";
            } else {
                language = "en";
            }
            dialog.dismiss();
            Utils.Preference.setStringPref(mContext, "login_lang", language);
            getActivity().finish();
            Intent intent = new Intent();
            String isMail = UserAuthService.getInstance().getUserAuth().get("login_mail");
            // A login_mail value of false, in any letter case, restarts into MainMiliaoActivity;
            // empty or any other value restarts into MainActivity.
            if (!TextUtils.isEmpty(isMail) && isMail.equalsIgnoreCase("false")) {
                intent.setClass(mContext, MainMiliaoActivity.class);
            } else {
                intent.setClass(mContext, MainActivity.class);
            }

            // CLEAR_TOP removes activities above an existing instance of the target screen instead
            // of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Shows each string of the change-avatar option list in a plain text row.
     */
    private class OnChangeAvatarAdapter extends BaseDataAdapter<String> {

        public OnChangeAvatarAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(Context context, String data, ViewGroup parent) {
            // A new row is inflated for each item, and bindView then fills in its text.
            return LayoutInflater.from(mContext).inflate(R.layout.item_base_textview, null);
        }

        @Override
        public void bindView(View view, int position, String data) {
            ((TextView) view.findViewById(R.id.base_text_view)).setText(data);
        }
    }

    /**
     * One instance handles several views by checking the id of the view that was clicked; ids not
     * listed in the switch do nothing.
     */
    class OnSettingItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_update:
                    // The update check only runs when the host is a HostMainActivity; under any
                    // other host the click does nothing.
                    FragmentActivity activity = getActivity();
                    if (activity instanceof HostMainActivity) {
                        HostMainActivity mainActivity = (HostMainActivity) activity;
                        mainActivity.checkUpdate(true);
                    }
                    break;
                case R.id.log_out:
                    // A new dialog is built on each click and kept in the field so its two button
                    // callbacks can dismiss it.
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
                            // The dialog is dismissed before the activity finishes, then the app
                            // exit runs.
                            mExitDialog.dismiss();
                            getActivity().finish();
                            MainApplication.safeExitMainApp();
                        }
                    });
                    mExitDialog.show();
                    break;
                case R.id.modify_user_photo_text_view:
                    // The item click below matches the chosen row by its label text, so the two
                    // labels must differ.
                    final ArrayList<String> changeAvatarOperateList = new ArrayList<>();
                    changeAvatarOperateList.add(getString(R.string.change_avatar_camera));
                    changeAvatarOperateList.add(getString(R.string.change_avatar_select_pic));
                    AlertDialog.Builder changeAvatarBuilder = new AlertDialog.Builder(mContext);
                    ListView lvChangeAvatar = (ListView) LayoutInflater.from(mContext).inflate(R.layout.view_base_listview, null);
                    final OnChangeAvatarAdapter changeAvatarAdapter = new OnChangeAvatarAdapter(mContext);
                    lvChangeAvatar.setAdapter(changeAvatarAdapter);
                    changeAvatarAdapter.updateData(changeAvatarOperateList);
                    changeAvatarBuilder.setView(lvChangeAvatar);
                    final AlertDialog avatarAlertDialog = changeAvatarBuilder.create();
                    avatarAlertDialog.show();
                    lvChangeAvatar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String operation = changeAvatarOperateList.get(position);
                            if(operation.equals(getString(R.string.change_avatar_camera))){
                                // The fixed name is stored before launch so the camera result
                                // branch of onActivityResult can rebuild the same file path.
                                mClipImageName = "user_avatar.png";
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                File file = new File(FileUtils.getExternalStorageDir(), mClipImageName);
                                // Passing an output file makes the camera save the full-size photo
                                // there instead of returning only a small thumbnail in the result.
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(file));
                                startActivityForResult(takePictureIntent, REQUEST_CODE_AVATAR_CAMERA);
                                avatarAlertDialog.dismiss();
                            }else if (operation.equals(getString(R.string.change_avatar_select_pic))){
                                // ACTION_PICK over the external images collection lets the user
                                // choose an existing picture, which comes back as a URI.
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, REQUEST_CODE_AVATAR_PIC);
                                avatarAlertDialog.dismiss();
                            }
                        }
                    });
                    break;
                case R.id.user_avatar_image_view:
                    // RoundedImageView wraps its image in a RoundedDrawable, and getSourceBitmap
                    // gives the unrounded bitmap so the popup can show something at once.
                    RoundedDrawable drawable = (RoundedDrawable) mUserAvatarImageView.getDrawable();
                    Bitmap realBitmap = drawable.getSourceBitmap();

                    LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // 引入窗口布局
                    View popupViewBigAvatar = layoutInflater.inflate(R.layout.fragment_user_avatar, null);
                    mBigAvatarImageView = (ImageView) popupViewBigAvatar.findViewById(R.id.big_avatar_image_view);
                    mBigAvatarImageView.setImageBitmap(realBitmap);
                    mLoadingBigAvatarBar = (ProgressBar) popupViewBigAvatar.findViewById(R.id.loading_big_avatar_bar);
                    mPhotoViewAttacher = new PhotoViewAttacher(mBigAvatarImageView);
                    mPhotoViewAttacher.setScaleType(ImageView.ScaleType.CENTER);
                    // The popup covers the whole display using the size values stored in Device.
                    final PopupWindow popupWindow = new PopupWindow(popupViewBigAvatar, Device.DISPLAY_WIDTH, Device.DISPLAY_HEIGHT);
                    //点击空白处时，隐藏掉pop窗口
                    popupWindow.setFocusable(true);
                    // A background drawable is needed for outside touches to dismiss the popup on
                    // older platform versions.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setAnimationStyle(R.style.PopupWindowStyle);
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    // Fullscreen is turned on while the popup shows and turned off again in the
                    // dismiss listener.
                    Utils.setFullscreem(getActivity(), true);
                    // Called only after the popup's image view and progress bar exist, because the
                    // big image load writes into them.
                    showBigAvatar();
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Utils.setFullscreem(getActivity(), false);
                            // Cancels a big image load still in flight so it does not land in a
                            // view that is no longer shown.
                            ImageLoader.getInstance().cancelDisplayTask(mBigAvatarImageView);
                        }
                    });
                    // A single tap on the image closes the popup.
                    mPhotoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                        @Override
                        public void onViewTap(View view, float v, float v1) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                    // Double taps go to a helper that works with the same zoom attacher.
                    mPhotoViewAttacher.setOnDoubleTapListener(new PhotoViewExtOnDoubleTapListener(mPhotoViewAttacher));

            }
        }
    }

    /**
     * Cancels every request tagged with TAG so the profile and big avatar callbacks do not run
     * after the views are gone, and clears the image loader's memory cache.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ImageLoader.getInstance().clearMemoryCache();
        BaseApplication.getContext().getRequestQueue().cancelAll(TAG);
    }
}
