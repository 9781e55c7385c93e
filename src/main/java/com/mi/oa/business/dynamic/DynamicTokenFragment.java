/*
 * Shows a screen of dynamic tokens: a six-digit company code at the top and a list of time-based
 * codes for accounts added by scanning QR codes. The top code arrives through headerTokenCallback
 * from the shared DynamicTokenController. The list is built by refreshUserList from Dynamic
 * records that CacheDynamicController loads from its database, and the OTP provider turns each
 * record into a code. A TotpCountdownTask rebuilds the list whenever the counter changes and moves
 * the progress bars in between. A scan runs through startScan, onActivityResult,
 * interpretScanResult and parseSecret, and ends with saveSecret writing the record and
 * refreshUserList reloading it.
 */
package com.mi.oa.business.dynamic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.authenticator.AccountDb;
import com.google.android.apps.authenticator.DependencyInjector;
import com.google.android.apps.authenticator.OtpSource;
import com.google.android.apps.authenticator.OtpSourceException;
import com.google.android.apps.authenticator.TotpClock;
import com.google.android.apps.authenticator.TotpCountdownTask;
import com.google.android.apps.authenticator.TotpCounter;
import com.google.android.apps.authenticator.Utilities;
import com.mi.oa.R;
import com.mi.oa.fragment.BaseNewModuleFragment;
import cn.dalnevel.xiaomi.family.adapter.CommonAdapter;
import cn.dalnevel.xiaomi.family.adapter.holder.ViewHolder;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.BaseMenuEntity;
import com.mi.oa.lib.common.util.DialogCallback;
import com.mi.oa.lib.common.util.DialogUtils;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.NetUtil;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.lib.common.util.permission.PermissionCallbackListener;
import com.mi.oa.lib.common.util.permission.PermissionHelper;
import com.mi.oa.lib.common.util.Logger;
import com.mi.oa.util.ViewUtil;
import com.mi.oa.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class DynamicTokenFragment extends BaseNewModuleFragment {
    private static final String OTP_SCHEME = "otpauth";
    private static final String SECRET_PARAM = "secret";
    /**
     * Request code given to startActivityForResult in startScan; onActivityResult handles a result
     * only when this code matches and the result is RESULT_OK.
     */
    private static final int SCAN_REQUEST = 31337;
    private static Logger logger = Logger.getLogger();
    /**
     * Passed as the first argument of getNextCode for every scanned account.
     */
    private static final String model = "OTP";
    /**
     * Tick period for the TotpCountdownTask, so the progress bars move about ten times a second.
     */
    private static final long TOTP_COUNTDOWN_REFRESH_PERIOD = 100; // 100 ms
    private static final long VIBRATE_DURATION = 200; // ms
    public static final int WINDOW_FOR_ACCOUNT_DELETE_INFO = 0;
    public static final int WINDOW_FOR_TOKEN_EXPIRED_INFO = 1;

    /**
     * Last code delivered by headerTokenCallback, copied when llPin is long-pressed; it stays
     * empty until the first callback arrives.
     */
    private String dynamicToken = "";
    private Context mContext;
    private LinearLayout llPin;
    private ScrollView rootView;
    private TextView tv_network_state;
    /**
     * Set to true after the first successful scan save and never reset, so from then on every
     * refreshUserList call queries the database again.
     */
    private boolean isScanAdd = false;
    private List<TextView> pinList;
    private ProgressBar pinProgress;
    private ListView mUserList;
    /**
     * Display rows rebuilt from thirdDynamicTokenOtpKeyList in the same order, so a row index also
     * indexes the key list when an account is deleted.
     */
    private List<PinInfo> mUsers = new ArrayList<PinInfo>();
    private PinListAdapter mUserAdapter;
    private TotpCounter mTotpCounter;
    private TotpClock mTotpClock;
    private OtpSource mOtpProvider;
    private TotpCountdownTask mTotpCountdownTask;
    /**
     * Fraction of the time step still remaining; both fillData and updateCountdownIndicators read
     * it.
     */
    private double mTotpCountdownPhase; // [0, 1]
    private CacheDynamicController thirdDynamicTokenController;
    private List<Dynamic> thirdDynamicTokenOtpKeyList = new ArrayList<Dynamic>();
    private DataSetObserver userTokenObserver;
    /**
     * Row picked by the last long press; the delete confirmation uses it to remove the entry from
     * the key list.
     */
    private int position;
    private final String[] permissionArray = {android.Manifest.permission.CAMERA};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent; the layout root must be a ScrollView, otherwise this cast
        // throws.
        rootView = (ScrollView) inflater.inflate(R.layout.fragment_dynamic_token_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(getString(R.string.dynamic_token));
        setContentShown(true);
        setMenuButtonEnable(true);

        // The title bar menu button doubles as the add-token button and starts a scan.
        ImageView menu_image = (ImageView) getMenuButton();
        menu_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan();
            }
        });
        menu_image.setImageResource(R.drawable.ic_add_token);
        menu_image.setScaleType(ImageView.ScaleType.FIT_XY);
        // The views must be found before the two start calls, because the header callback writes
        // to llPin and pinList and the list refresh writes through mUserAdapter.
        initHeaderTokenView();
        initOtherTokenView();
        startHeaderToken();
        startThirdTokens();
    }

    @Override
    protected ArrayList<BaseMenuEntity> getPopupStringArrayList() {
        ArrayList<BaseMenuEntity> menuEntities = new ArrayList<>();
        menuEntities.add(new BaseMenuEntity(R.mipmap.icon_scan, "添加其他令牌"));
        return menuEntities;
    }

    private void initHeaderTokenView() {
        tv_network_state = (TextView) rootView.findViewById(R.id.tv_network_state);
        llPin = (LinearLayout) rootView.findViewById(R.id.ll_pin);
        TextView pin_value = (TextView) rootView.findViewById(R.id.pin_value);
        TextView pin_value_2 = (TextView) rootView.findViewById(R.id.pin_value_2);
        TextView pin_value_3 = (TextView) rootView.findViewById(R.id.pin_value_3);
        TextView pin_value_4 = (TextView) rootView.findViewById(R.id.pin_value_4);
        TextView pin_value_5 = (TextView) rootView.findViewById(R.id.pin_value_5);
        TextView pin_value_6 = (TextView) rootView.findViewById(R.id.pin_value_6);
        pinProgress = (ProgressBar) rootView.findViewById(R.id.token_progress);
        pinList = new ArrayList<TextView>();
        // Stored in reverse, so index 0 is pin_value_6 and callBackPin, which takes the least
        // significant digit first, fills the rightmost box first.
        pinList.add(pin_value_6);
        pinList.add(pin_value_5);
        pinList.add(pin_value_4);
        pinList.add(pin_value_3);
        pinList.add(pin_value_2);
        pinList.add(pin_value);
        llPin.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View view) {
                Utils.copy(dynamicToken, getActivity());
                return true;
            }
        });
    }


    private void initOtherTokenView() {
        mUserList = (ListView) rootView.findViewById(R.id.user_list);
        mUserAdapter = new PinListAdapter(mContext, mUsers);
        mUserList.setAdapter(mUserAdapter);
        mUserList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //长按事件监听
                displayAccountInfoOptions(position);
                return true;
            }
        });

        // On each adapter change the divider shows only when there are rows. The scroll to the
        // bottom is posted so that it runs after the new rows have been laid out.
        userTokenObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                rootView.findViewById(R.id.view_divider).setVisibility(
                        mUserAdapter.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        rootView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        };
        mUserAdapter.registerDataSetObserver(userTokenObserver);
    }

    //公司自身的动态令牌
    private void startHeaderToken() {
        DynamicTokenController.getInstance().startDynamicTokenTask(headerTokenCallback);
    }

    //第三方扫码动态令牌
    private void startThirdTokens() {
        thirdDynamicTokenController = new CacheDynamicController(mContext);
        // Saved accounts are loaded once here; later refreshes reload them only after a successful
        // scan.
        thirdDynamicTokenOtpKeyList = thirdDynamicTokenController.queryDynamicListDB();
        // The provider, counter and clock must be set before the countdown task starts, because
        // the task and refreshUserList both use them.
        initThirdDynamicTokenData();
        updateCodesAndStartTotpCountdownTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The offline banner is checked again on every resume.
        if (!NetUtil.isHaveInternet(getActivity())) {
            tv_network_state.setVisibility(View.VISIBLE);
        } else {
            tv_network_state.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the same callback instance that startHeaderToken registered.
        DynamicTokenController.getInstance().stop(headerTokenCallback);
        stopTotpCountdownTask();
        if (userTokenObserver != null && mUserAdapter != null) {
            mUserAdapter.unregisterDataSetObserver(userTokenObserver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == SCAN_REQUEST && resultCode == Activity.RESULT_OK) {
            String contents = null;
            if (intent != null) {
                contents = intent.getStringExtra("SCAN_RESULT_AUTH_DYNAMIC");
            }
            // The scan result carries the secret key, so only its presence is logged
            logger.e("onActivityResult,scanResult received:%s", contents != null);

            // Results containing "keycenter" are rejected with a toast. Any other result is
            // parsed, and a missing result is passed on as a null URI, which leads to dialog 3.
            if (contents != null && contents.contains("keycenter")) {
                MiToast.show(mContext, "已不再支持KeyCenter的令牌", Toast.LENGTH_SHORT);
            } else {
                interpretScanResult(contents != null ? Uri.parse(contents) : null);
            }
        }
        // Runs for every result, including cancelled scans and other request codes.
        dismissPopupWindow();
    }

    private void initThirdDynamicTokenData() {
        mOtpProvider = DependencyInjector.getOtpProvider();
        mTotpCounter = mOtpProvider.getTotpCounter();
        mTotpClock = mOtpProvider.getTotpClock();
    }

    private void updateCodesAndStartTotpCountdownTask() {
        // The running task is stopped first so that two tasks never tick together.
        stopTotpCountdownTask();
        mTotpCountdownTask = new TotpCountdownTask(mTotpCounter, mTotpClock,
                TOTP_COUNTDOWN_REFRESH_PERIOD);
        mTotpCountdownTask.setListener(new TotpCountdownTask.Listener() {
            @Override
            public void onTotpCountdown(long millisRemaining) {
                // Ticks can arrive after the fragment is detached or while its activity is
                // finishing; these checks skip UI work in both cases.
                if (getActivity() == null) {
                    return;
                }
                if (getActivity().isFinishing()) {
                    // No need to reschedule
                    // any
                    // timers.
                    return;
                }
                setTotpCountdownPhaseFromTimeTillNextValue(millisRemaining);
            }

            @Override
            public void onTotpCounterValueChanged() {
                if (getActivity() == null) {
                    return;
                }
                if (getActivity().isFinishing()) {
                    return;
                }
                refreshVerificationCodes();
            }
        });
        mTotpCountdownTask.startAndNotifyListener();
    }

    private void refreshVerificationCodes() {
        refreshUserList();
        // A new code has just started its time step, so the bars are reset to full.
        setTotpCountdownPhase(1.0);
    }


    private static class PinInfo {
        private String pin; // pin code or some text.
        private String user;
        private String phone;
        private boolean isHotp = false;
    }

    public void refreshUserList() {
        if (isScanAdd) {
            //有新token添加，更新数据源
            thirdDynamicTokenOtpKeyList = thirdDynamicTokenController.queryDynamicListDB();
        }
        // Rows are rebuilt from scratch on every call, never patched in place.
        mUsers.clear();

        if (thirdDynamicTokenOtpKeyList != null && thirdDynamicTokenOtpKeyList.size() > 0) {
            for (int i = 0; i < thirdDynamicTokenOtpKeyList.size(); i++) {
                Dynamic thirdDynamicTokenOtpKey = thirdDynamicTokenOtpKeyList.get(i);
                PinInfo pinInfo = new PinInfo();
                // If getNextCode throws, this placeholder stays, so an account with a bad secret
                // still shows a row instead of vanishing.
                pinInfo.pin = "_ _ _ _ _ _";
                pinInfo.user = thirdDynamicTokenOtpKey.username;
                try {
                    pinInfo.pin = mOtpProvider.getNextCode(model,
                            thirdDynamicTokenOtpKey.secret);
                } catch (OtpSourceException e) {
                    e.printStackTrace();
                }
                mUsers.add(pinInfo);
            }
            // Both branches notify, so an empty key list still clears the rows and lets the
            // observer hide the divider.
            mUserAdapter.notifyDataSetChanged();
        } else {
            mUserAdapter.notifyDataSetChanged();
        }
    }

    private void setTotpCountdownPhaseFromTimeTillNextValue(long millisRemaining) {
        // For example, with a 30-second time step and 15000 ms remaining, the phase is 15000 /
        // 30000 = 0.5.
        setTotpCountdownPhase(((double) millisRemaining)
                / Utilities.secondsToMillis(mTotpCounter.getTimeStep()));
    }

    private void setTotpCountdownPhase(double phase) {
        mTotpCountdownPhase = phase;
        updateCountdownIndicators();
    }

    private void updateCountdownIndicators() {
        // Only rows currently on screen are updated; rows created later get the phase when
        // fillData binds them.
        int count = mUserList.getChildCount();
        for (int i = 0; i < count; ++i) {
            View listEntry = mUserList.getChildAt(i);
            ProgressBar indicator = (ProgressBar) listEntry
                    .findViewById(R.id.pin_progrssbar);

            // For example, a bar max of 100 at phase 0.5 gives progress 50.
            indicator.setProgress((int) (indicator.getMax() * mTotpCountdownPhase));
        }
    }

    private class PinListAdapter extends CommonAdapter<PinInfo> {

        private PinListAdapter(Context context, List<PinInfo> datas) {
            super(context, datas, R.layout.user_row, false);
        }

        @Override
        protected void fillData(final ViewHolder holder, int position) {
            TextView pin = (TextView) holder.getView(R.id.pin_value);
            TextView currentUser = (TextView) holder.getView(R.id.current_user);
            TextView currentUserPhone = (TextView) holder.getView(R.id.current_user_phone);
            ProgressBar pinProgressBar = (ProgressBar) holder.getView(R.id.pin_progrssbar);
            // Reads mUsers directly by position, which is the same list given to the adapter.
            PinInfo pinInfo = mUsers.get(position);
            if (pinInfo != null) {
                // HOTP rows hide the bar; time-based rows show it at the current phase.
                if (pinInfo.isHotp) {
                    // Prevent button presses from being consumed by the
                    // ListView
                    // to
                    // allow
                    // clicks to register for the count button.
                    ((ViewGroup) holder.getConvertView())
                            .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    pinProgressBar.setVisibility(View.GONE);
                } else {
                    pinProgressBar.setVisibility(View.VISIBLE);
                    pinProgressBar.setProgress((int) (pinProgressBar.getMax() * mTotpCountdownPhase));
                }

                pin.setText(pinInfo.pin);
                ViewUtil.addLetterSpacing(pin, 4);
                currentUser.setText(pinInfo.user);
                // With an empty phone the phone view is hidden; otherwise the phone text is shown.
                if (TextUtils.isEmpty(pinInfo.phone)) {
                    currentUserPhone.setVisibility(View.GONE);
                } else {
                    currentUserPhone.setText(pinInfo.phone);
                }
            }
        }
    }


    public void stopTotpCountdownTask() {
        if (mTotpCountdownTask != null) {
            mTotpCountdownTask.stop();
            // Cleared after stopping, so repeated calls, such as the one in
            // updateCodesAndStartTotpCountdownTask, do nothing.
            mTotpCountdownTask = null;
        }
    }

    private void interpretScanResult(Uri uri) {
        // A missing scan result opens activity dialog 3, the same dialog used for a URI with the
        // wrong scheme.
        if (uri == null) {
            getActivity().showDialog(3);
            return;
        }

        if (OTP_SCHEME.equals(uri.getScheme()) && uri.getAuthority() != null) {
            parseSecret(uri);
        } else {
            getActivity().showDialog(3);
        }
    }

    private void parseSecret(Uri uri) {
        // The check is repeated in lower case; when called from interpretScanResult the scheme
        // already matched exactly, so this branch does not fire.
        String scheme = uri.getScheme().toLowerCase();
        String path = uri.getPath();
        String authority = uri.getAuthority();

        if (!OTP_SCHEME.equals(scheme)) {
            logger.e("parseSecret#Invalid or missing scheme in uri");
            getActivity().showDialog(3);
            return;
        }

        // "/alice" gives "alice"; a path of "/" or "/   " gives null and leads to dialog 3.
        final String user = validateAndGetUserInPath(path);
        if (user == null) {
            logger.e("parseSecret#Missing user id in uri");
            getActivity().showDialog(3);
            return;
        }

        String secret = uri.getQueryParameter(SECRET_PARAM);
        // A missing or empty secret, or one that getSigningOracle rejects, opens dialog 7 instead
        // of dialog 3.
        if (secret == null || secret.length() == 0) {
            logger.e("parseSecret#Secret key not found in URI");
            getActivity().showDialog(7);
            return;
        }
        if (AccountDb.getSigningOracle(secret) == null) {
            logger.e("parseSecret#Invalid secret key");
            getActivity().showDialog(7);
            return;
        }
        saveSecretAndRefreshUserList(user, secret);
    }

    private void saveSecretAndRefreshUserList(String user, String secret) {
        // The flag is set and the list reloaded only when the save succeeds; a rejected save is
        // only logged.
        if (saveSecret(getActivity(), user, secret)) {
            isScanAdd = true;
            refreshUserList();
        }
    }

    private boolean saveSecret(Context context, String user, String secret) {
        if (TextUtil.isEmpty(user)) {
            logger.e("saveSecret#Trying to save an empty username");
            return false;
        }
        if (TextUtil.isEmpty(secret)) {
            logger.e("saveSecret#Trying to save an empty secret");
            return false;
        }
        // 公司自身的动态令牌，是不允许扫码添加的
        if (user.endsWith("@company.example") && !user.contains(":")) {
            logger.e("saveSecret#公司动态令牌无需添加，user：%s", user);
            return false;
        }
        Dynamic dynamic = new Dynamic(user, secret);
        // The record is written first, then a short vibration confirms the save.
        thirdDynamicTokenController.updateToDB(dynamic);
        Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(VIBRATE_DURATION);

        return true;
    }


    /**
     * Validates the user string found in the URI path and returns the parsed
     * user string.
     *
     * @param path the path part of the URI, including a leading '/'
     * @return parsed user string or {@code null} if the path is invalid
     */
    private static String validateAndGetUserInPath(String path) {
        if ((path != null) && path.startsWith("/")) {
            // Trimming makes a path of only whitespace after the slash count as empty.
            String user = path.substring(1).trim();
            if (user.length() == 0) {
                return null; // path contained nothing but the '/'
            } else {
                return user; // valid user
            }
        } else {
            return null; // invalid user
        }
    }


    private void displayAccountInfoOptions(final int pos) {
        // Kept so the delete confirmation knows which key list entry to remove.
        position = pos;
        final String user = mUsers.get(pos).user;
        // The dialog is shown first and its window content is replaced afterwards with the custom
        // bottom-sheet layout.
        final Dialog dialog = new AlertDialog.Builder(getActivity()).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.popup_window);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.animation_style);

        TextView dialog_title = (TextView) window.findViewById(R.id.dialg_title);
        dialog_title.setText(user);
        TextView copy_token = (TextView) window.findViewById(R.id.copy_menu);
        copy_token.setText(getString(R.string.copy_to_clip));
        TextView delete_account = (TextView) window.findViewById(R.id.delete_menu);
        delete_account.setText(R.string.remove_account);
        TextView re_activation = (TextView) window.findViewById(R.id.re_activation);
        re_activation.setText(R.string.reset_token);

        copy_token.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取系统剪贴板
                ClipboardManager clipboard =
                        (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 设置剪贴板
                clipboard.setText(mUsers.get(pos).pin);
                MiToast.show(mContext, getString(R.string.copied_to_clip),
                        Toast.LENGTH_SHORT);
                dialog.dismiss();
            }
        });
        delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion goes through a confirmation dialog rather than removing the account
                // right away.
                showDialogWindow(user, WINDOW_FOR_ACCOUNT_DELETE_INFO);
                dialog.dismiss();
            }
        });

        re_activation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new scan, the same flow as the add button.
                startScan();
                dialog.dismiss();
            }
        });
    }


    //屏幕上显示临时的码字
    private final DynamicCallback<String, Double> headerTokenCallback = new DynamicCallback<String, Double>() {
        @Override
        public void callBackPin(String pin) {
            dynamicToken = pin;
            llPin.setVisibility(View.VISIBLE);
            // For example, "012345" parses to 12345. The loop writes 5, 4, 3, 2 and 1 into
            // pin_value_6 down to pin_value_2, and then 0 into pin_value, so the leading zero is
            // kept.
            int pinInt = Integer.parseInt(pin);
            for (int i = 0; i < pinList.size(); i++) {
                int value = pinInt % 10;
                pinInt = pinInt / 10;
                pinList.get(i).setText(String.valueOf(value));
            }
        }

        @Override
        public void callBackPhrace(Double phrace) {
            // The phase is a fraction of the bar; with max 100 and 0.25 the progress is 25.
            pinProgress.setProgress((int) (pinProgress.getMax() * phrace));
        }
    };


    private void startScan() {
        // The scanner opens only after the camera permission is granted; if it is refused, the
        // helper shows its permission dialog instead.
        PermissionHelper.getInstance().requestPermission(getActivity(), new PermissionCallbackListener() {
            @Override
            public void onRequestPermissionSuccess() {
                Intent intent = new Intent(mContext, CaptureActivity.class);
                startActivityForResult(intent, SCAN_REQUEST);
            }

            @Override
            public void onRequestPermissionFail() {
                PermissionHelper.getInstance().showRequestPermissionDialog(
                        permissionArray,
                        getActivity()
                );
            }
        }, permissionArray);
    }

    /**
     * 展示删除令牌确认弹窗
     */

    private void showDialogWindow(final String user, int type) {
        String msg = "";
        // A type other than the two constants leaves the message empty.
        switch (type){
            case WINDOW_FOR_ACCOUNT_DELETE_INFO:
                msg = "Deleting an account will cause the dynamic token to fail to generate a verification code," +
                        "you need to login account.office.example and reset the dynamic password.";
                break;
            case WINDOW_FOR_TOKEN_EXPIRED_INFO:
                msg = "您可能在网页端关闭了登录保护，或激活了另一令牌，此令牌失效\\n\\n如有疑问，请访问示例官网寻求线上客服帮助";
                break;
        }
        DialogUtils.showDialog(mContext, msg, "cancel", "delete account", new DialogCallback() {
            @Override
            public void onSure() {
                // The record is deleted in the database by user name and removed from the
                // in-memory list by row index, and then the rows are rebuilt.
                thirdDynamicTokenController.deleteDynamicDB(user);
                // An int argument selects remove(int), so the entry is removed by index, not by
                // value.
                thirdDynamicTokenOtpKeyList.remove(position);
                refreshUserList();
            }
        });
    }

}
