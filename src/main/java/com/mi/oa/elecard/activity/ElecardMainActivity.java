/*
 * Shows the electronic card status screen for one user and device. onCreate builds the device id
 * and the request token, and each onResume shows a loading dialog and calls loadCardStatus. The
 * device id is the phone's device id when it is readable and not 32 characters long; otherwise it
 * is a hashed fallback, which is also handed to the MDID SDK through OaidCallback. uid and auth
 * come from the intent or, in fake mode, from fixed values, along with sample slots and devices
 * written into WearDeviceManager. loadCardStatus asks the server for the card list and takes one
 * of three paths: the older flow through ElecardCardManager and getEleCardStatus, per-device card
 * rows in setUseNewCard, or the no-permission view, with the no-network view shown when the
 * request fails.
 */
package com.mi.oa.elecard.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.mi.elecard.R;
import com.mi.oa.elecard.EleCardSdk;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CardItemViewHolder;
import unnamed.EleCardStatusCallback;
import unnamed.CardViewBinder;
import unnamed.CardHost;
import unnamed.BackClickListener;
import unnamed.ElecardCardManager;
import unnamed.GpsTipClickListener;
import unnamed.HelpClickListener;
import unnamed.LoadingDialog;
import unnamed.NoNetClickListener;
import unnamed.OaidCallback;
import unnamed.OaidCallbackWrapper;
import unnamed.PermissionResultListener;
import unnamed.WearDeviceManager;
import unnamed.AppConfig;

public class ElecardMainActivity extends AppCompatActivity implements CardHost {
    @Keep
    private static final String TAG = "ElecardMainActivity";
    /**
     * setUseNewCard, setNoPermission and showNoNetView each make exactly one of these four views
     * visible and hide the other three.
     */
    public LinearLayout noDataView;
    public LinearLayout noNetView;
    public LinearLayout noAuthView;
    public RelativeLayout profileView;
    /**
     * Built in onCreate as uid + "__" + auth + "_" + device id; for example uid "uid234567", auth
     * "auth234567" and id "abc" give "uid234567__auth234567_abc". The older card flow receives it
     * as is, and with "_v3" appended.
     */
    public String mOriginalToken;

    /**
     * Device id sent to the server as electronDeviceId. It stays "" until onCreate assigns it
     * through this.imei, because a local variable of the same name shadows it there.
     */
    public String imei = "";
    public String uid = "";
    public String auth = "";
    /**
     * Created only when the server answers with newOrOld false or missing.
     */
    public ElecardCardManager cardSession;
    /**
     * Read when a permission result with request code 120 arrives, so it must be set before such a
     * request is made.
     */
    public PermissionResultListener permissionListener;

    /**
     * Hidden by the older flow, by setNoPermission and by showNoNetView; setUseNewCard leaves it
     * as it is.
     */
    public LinearLayout forceDeleteWrapper;

    /**
     * A new dialog replaces this one whenever showLoading finds no dialog showing.
     */
    public LoadingDialog loadingDialog;
    public Context context;
    /**
     * Static, so its value is shared by every instance and outlives each activity. onCreate sets
     * it false on an emulator or when JLibrary fails to start, and on the fallback-id path the
     * InitSdk return code overwrites it again.
     */
    public static boolean isSdkAvailable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elecard_main);
        ((ImageView) findViewById(R.id.toolbar_back_btn)).setOnClickListener(new BackClickListener(this));
        ((TextView) findViewById(R.id.toolbar_tv_id)).setText(R.string.action_bar_title);
        TextView oaIdBtn = findViewById(R.id.tv_right);
        oaIdBtn.setText(R.string.action_bar_help);
        oaIdBtn.setOnClickListener(new HelpClickListener(this));
        // On an emulator JLibrary.InitEntry is never called and the SDK is marked unavailable.
        if (AppConfig.isEmulator()) {
            isSdkAvailable = false;
        } else {
            try {
                JLibrary.InitEntry(this);
            } catch (Exception e) {
                isSdkAvailable = false;
                e.printStackTrace();
            }

        }
        // Must be set before showLoading, which builds no dialog while context is null.
        context = this;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        // getDeviceId can throw, for example a SecurityException when the phone-state permission
        // is missing; the local id then stays "". A null result is treated like an empty one by
        // the isEmpty checks below.
        try {
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            EleCardSdk.e("UUIDUtils", "getDeviceId exception", e);
        }

        AppConfig.cachedValue = imei;
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        String macAddress = wifiManager.getConnectionInfo().getMacAddress();

        // The raw string only matters when the phone id is empty, so in practice it is "_" plus
        // the MAC, such as "_aa:bb:cc:dd:ee:ff", or "" when the MAC is empty too.
        StringBuilder rawBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(AppConfig.cachedValue)) {
            rawBuilder.append(AppConfig.cachedValue);
        }
        if (!TextUtils.isEmpty(macAddress)) {
            rawBuilder.append("_");
            rawBuilder.append(macAddress);
        }
        // The hash replaces the cached value only when no phone id was read; a readable phone id
        // is kept unhashed.
        if (TextUtils.isEmpty(AppConfig.cachedValue)) {
            AppConfig.cachedValue = AppConfig.md5(rawBuilder.toString());
        }

        // Fake mode uses fixed credentials whose numeric part later becomes the slot index.
        if (EleCardSdk.isFakeMode()) {
            uid = "uid" + 234567;
            auth = "auth" + 234567;
        } else {
            // A missing extra gives null, which string concatenation writes into the token as
            // "null".
            Intent intent = getIntent();
            uid = intent.getStringExtra("key_elecard_uid");
            auth = intent.getStringExtra("key_elecard_auth");
        }
        // A non-empty value of any length other than 32 is used directly as the device id. An
        // empty value, or one of exactly 32 characters, takes the fallback path below.
        if (!TextUtils.isEmpty(AppConfig.cachedValue) && AppConfig.cachedValue.length() != 32) {
            this.imei = AppConfig.cachedValue;
            mOriginalToken = uid + "__" + auth + "_" + this.imei;
        } else {
            // The fallback id starts as the cached value and may be replaced by the build-info
            // hash.
            String oaid = AppConfig.cachedValue;
            // For this value, derive the id from the build info and the wlan0 MAC instead
            if (oaid.equals("0ff86bbe912e3fd9a743421786023661")) {
                // The builder starts empty. strMac stays "unknown" when no wlan0 interface with a
                // hardware address is found or when the interface enumeration throws.
                StringBuilder result = new StringBuilder();
                String strMac = "unknown";
                try {
                    List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                    for (NetworkInterface nif : all) {
                        if (nif == null) {
                            continue;
                        }
                        String name = nif.getName();
                        if (TextUtils.isEmpty(name)) {
                            continue;
                        }
                        // Interface names are compared without regard to case, and each matching
                        // interface overwrites strMac, so the last wlan0 enumerated wins.
                        if ("wlan0".equalsIgnoreCase(name)) {
                            byte[] macBytes = nif.getHardwareAddress();
                            if (macBytes == null || macBytes.length <= 0) {
                                continue;
                            }

                            StringBuilder buf = new StringBuilder();
                            for (byte b : macBytes) {
                                // Each byte is written as two uppercase hex digits plus a colon,
                                // with negative bytes printed unsigned. For example, 0x0A, 0x1B,
                                // 0xFF give "0A:1B:FF:", and the trailing colon is then removed to
                                // leave "0A:1B:FF".
                                buf.append(String.format("%02X:", b));
                            }
                            if (buf.length() > 0) {
                                buf.deleteCharAt(buf.length() - 1);
                            }
                            strMac = buf.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Model, device, hardware, manufacturer and MAC are joined with no separators, and
                // the hash of that string becomes the fallback id.
                oaid = AppConfig.md5(result.append(Build.MODEL).append(
                        Build.DEVICE).append(Build.HARDWARE).
                        append(Build.MANUFACTURER).append(strMac)
                        .toString());
            }
            boolean invoke = false;
            int ret;
            try {
                // The callback receives this activity together with the fallback id computed
                // above.
                OaidCallbackWrapper rec = new OaidCallbackWrapper(new OaidCallback(this, oaid));
                // Preset so that an InitSdk call that throws is judged the same way as a returned
                // failure code.
                ret = 1008612;
                try {
                    ret = MdidSdkHelper.InitSdk(context, true, rec);
                } catch (Exception e) {
                    // keep the default error code
                }
                // Any of these five return codes marks the SDK unavailable; every other value
                // marks it available.
                if (ret == 1008612
                        || ret == 1008613
                        || ret == 1008611
                        || ret == 1008614
                        || ret == 1008615) {
                    isSdkAvailable = false;
                } else {
                    isSdkAvailable = true;
                }
                EleCardSdk.i("MiitHelper", "getDeviceIds return value: "
                        + ret);
                // Reached only when nothing in the block threw, so invoke records that the SDK
                // call path completed.
                invoke = true;
            } catch (Exception e) {
                invoke = false;
                EleCardSdk.i(TAG, "Get VAID Exception");
            }
            // The fallback id is used when the SDK path threw, or when either the device id or the
            // token is still empty. Those fields are not set anywhere on this path, so only the
            // callback could have filled them by now.
            if (!invoke || TextUtils.isEmpty(this.imei) || TextUtils.isEmpty(mOriginalToken)) {
                this.imei = oaid;
                mOriginalToken = uid + "__" + auth + "_" + this.imei;
            }
        }
        // Fake mode: fill in sample card slots and devices
        if (EleCardSdk.isFakeMode()) {
            // The shared WearDeviceManager instance has its device id, slot map and device map
            // replaced with sample data.
            WearDeviceManager manager = WearDeviceManager.instance;
            manager.mac = this.imei;
            // In fake mode uid is "uid234567", so removing "uid" leaves "234567" and the slot
            // index becomes 234567.
            int inputIndex = Integer.parseInt(uid.replace("uid", ""));

            // The slots are keyed by their key in a TreeMap, so they iterate as B, M, W. All three
            // get status "0", an empty did and the same index.
            manager.slots = new TreeMap<>();
            WearDeviceManager.Slot slotM = new WearDeviceManager.Slot();
            slotM.status = "0";
            slotM.key = "M";
            slotM.did = "";
            slotM.index = inputIndex;
            manager.slots.put("M", slotM);
            WearDeviceManager.Slot slotB = new WearDeviceManager.Slot();
            slotB.status = "0";
            slotB.key = "B";
            slotB.did = "";
            slotB.index = inputIndex;
            manager.slots.put("B", slotB);
            WearDeviceManager.Slot slotW = new WearDeviceManager.Slot();
            slotW.status = "0";
            slotW.key = "W";
            slotW.did = "";
            slotW.index = inputIndex;
            manager.slots.put("W", slotW);


            // Devices are keyed by address, and the first one uses the real device id as its
            // address. This gives one type 0, two type 1 and two type 2 devices, all with
            // bindState 0, as long as the device id differs from the fixed addresses.
            manager.devices = new TreeMap<>();
            WearDeviceManager.WearDevice deviceMA = new WearDeviceManager.WearDevice();
            deviceMA.type = 0;
            deviceMA.bindState = 0;
            deviceMA.address = manager.mac;
            deviceMA.model = "phone-a-model";
            deviceMA.name = "phone-a-name";
            manager.devices.put(deviceMA.address, deviceMA);

            WearDeviceManager.WearDevice deviceBB = new WearDeviceManager.WearDevice();
            deviceBB.type = 1;
            deviceBB.bindState = 0;
            deviceBB.address = "bracelet-b-did";
            deviceBB.model = "bracelet-b-model";
            deviceBB.name = "bracelet-b-name";
            manager.devices.put(deviceBB.address, deviceBB);

            WearDeviceManager.WearDevice deviceBC = new WearDeviceManager.WearDevice();
            deviceBC.type = 1;
            deviceBC.bindState = 0;
            deviceBC.address = "bracelet-c-did";
            deviceBC.model = "bracelet-c-model";
            deviceBC.name = "bracelet-c-name";
            manager.devices.put(deviceBC.address, deviceBC);

            WearDeviceManager.WearDevice deviceWD = new WearDeviceManager.WearDevice();
            deviceWD.type = 2;
            deviceWD.bindState = 0;
            deviceWD.address = "watch-d-did";
            deviceWD.model = "watch-d-model";
            deviceWD.name = "watch-d-name";
            manager.devices.put(deviceWD.address, deviceWD);

            WearDeviceManager.WearDevice deviceWE = new WearDeviceManager.WearDevice();
            deviceWE.type = 2;
            deviceWE.bindState =
                    0;
            deviceWE.address = "watch-e-did";
            deviceWE.model = "watch-e-model";
            deviceWE.name = "watch-e-name";
            manager.devices.put(deviceWE.address, deviceWE);
        }

        EleCardSdk.i(TAG, "initData imei: " + this.imei + " uid: " + uid);

        // The views are looked up at the end of onCreate. loadCardStatus runs from onResume, which
        // comes after onCreate, so its callbacks find them set.
        forceDeleteWrapper = (LinearLayout) findViewById(R.id.elecard_force_delete_wrapper);
        profileView = (RelativeLayout) findViewById(R.id.profile_view);
        noNetView = (LinearLayout) findViewById(R.id.no_net);
        noDataView = (LinearLayout) findViewById(R.id.no_data);
        noAuthView = findViewById(R.id.no_auth);
    }

    /**
     * Safe to call when no dialog was ever created, because isLoadingShowing checks for null
     * first.
     */
    @Override
    public void dismissLoading() {
        if (isLoadingShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * If a dialog is already showing, only its title changes, so repeated calls never stack
     * dialogs.
     */
    public void showLoading(int messageId) {
        if (isLoadingShowing()) {
            loadingDialog.setTitle(messageId);
        } else {
            if (context != null) {
                loadingDialog = new LoadingDialog(context, messageId);
                loadingDialog.show();
            }
        }
    }

    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Sends uid and the device id to the card list endpoint and routes the answer to one of the
     * view paths.
     */
    public final void loadCardStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("electronDeviceId", imei);
        EleCardSdk.getCommonApiData("/api/electron/find/list", params, new EleCardSdk.RequestCommonCallback() {
            @Override
            public void onError(Exception e) {
                EleCardSdk.e(TAG, "getCommonApiData: ", e);
                // Any request error leads to the no-network view, which offers a retry tap.
                showNoNetView();
            }

            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                EleCardSdk.i(TAG, "getCommonApiData: " + data.toString());
                // A missing or false newOrOld selects the older flow; it builds a new card manager
                // each time and returns before the new-card checks run.
                if (!data.optBoolean("newOrOld", false)) {
                    cardSession = new ElecardCardManager(ElecardMainActivity.this, mOriginalToken, imei, ElecardMainActivity.this);

                    forceDeleteWrapper.setVisibility(View.GONE);

                    // The status request is keyed by the token with "_v3" appended, and its
                    // callback receives this activity.
                    EleCardSdk.getEleCardStatus(mOriginalToken + "_v3", new EleCardStatusCallback(ElecardMainActivity.this));

                    return;
                }

                // A missing isCanOpenCard counts as false and shows the no-permission view.
                if (data.optBoolean("isCanOpenCard", false)) {
                    JSONArray jsonArray = data.optJSONArray("electronicCardStatusVoList");
                    setUseNewCard(jsonArray);
                } else {
                    setNoPermission();
                }
            }
        });
    }

    /**
     * Lays out one card row per item, based on the item's electronType (B, M or W) and its type
     * code.
     */
    private void setUseNewCard(JSONArray jsonArray) {
        EleCardSdk.i(TAG, "setUseNewCard");
        CardViewBinder binder = new CardViewBinder(this, this);
        noNetView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        profileView.setVisibility(View.VISIBLE);
        noAuthView.setVisibility(View.GONE);
        // The flag is reset before the loop and set by any item that needs the delete area. That
        // means a "2" code for any device type, or a "6" code for the phone; the flag is applied
        // once after the loop.
        binder.showDeleteWrapper = false;
        // Items are applied in array order, so a later item of the same electronType overwrites
        // what an earlier one set on the same row.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            EleCardSdk.i(TAG, "handleCardStatusNewData: " + item);
            String electronType = item.optString("electronType");
            String electronDeviceId = item.optString("electronDeviceId");
            item.optString("electronModel");
            int id = item.optInt("id");
            String type = item.optString("type");
            EleCardSdk.i(TAG, "handleCardStatusNewData: " + electronType + ", " + item.toString());
            // optString returns "" rather than null for a missing field, so a missing type reaches
            // the default branch instead of throwing.
            switch (electronType) {
                case "B": {
                    binder.braceletDeviceId = electronDeviceId;
                    // Codes 0, 1, 3, 5 and 6 show the open area, 2 shows the delete area, 4 shows
                    // the card with neither, and any other code leaves the row untouched.
                    switch (type) {
                        case "0":
                        case "1":
                        case "3":
                        case "5":
                        case "6": {
                            CardItemViewHolder bracelet = binder.braceletCard;
                            bracelet.cardLayout.setVisibility(View.VISIBLE);
                            bracelet.openButton.setVisibility(View.VISIBLE);
                            bracelet.updateInfo("", bracelet.info);
                            bracelet.openLayout.setVisibility(View.VISIBLE);
                            bracelet.deleteLayout.setVisibility(View.GONE);
                            bracelet.openTipView.setText(R.string.elecard_status_bracelet_can_open);
                            bracelet.openButton.setBackgroundResource(R.drawable.elecard_open_btn_bg);
                            bracelet.openButton.setTextColor(bracelet.getColor(R.color.elecard_status_bracelet_color));
                            break;
                        }
                        case "2": {
                            binder.showDeleteWrapper = true;
                            CardItemViewHolder bracelet = binder.braceletCard;
                            bracelet.cardLayout.setVisibility(View.VISIBLE);
                            bracelet.deleteButton.setVisibility(View.VISIBLE);
                            bracelet.updateInfo("", bracelet.info);
                            bracelet.openLayout.setVisibility(View.GONE);
                            bracelet.deleteLayout.setVisibility(View.VISIBLE);
                            bracelet.deleteTipView.setText(R.string.elecard_status_bracelet_can_delete);
                            // Size unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the tip text is set
                            // to 28dp.
                            bracelet.deleteTipView.setTextSize(1, 28.0F);
                            bracelet.deleteButton.setBackgroundResource(R.drawable.elecard_delete_btn_bg);
                            bracelet.deleteButton.setText(R.string.elecard_status_btn_delete);
                            break;
                        }
                        case "4": {
                            CardItemViewHolder bracelet = binder.braceletCard;
                            bracelet.cardLayout.setVisibility(View.VISIBLE);
                            bracelet.updateInfo("", bracelet.info);
                            bracelet.openLayout.setVisibility(View.GONE);
                            bracelet.deleteLayout.setVisibility(View.GONE);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case "M": {
                    // The phone's status code and server id are stored on the binder before the
                    // row is drawn.
                    String phoneStatus = "" + type;
                    binder.phoneCardStatus = phoneStatus;
                    binder.phoneCardId = id;
                    switch (phoneStatus) {
                        case "0":
                        case "1":
                        case "3":
                        case "5": {
                            CardItemViewHolder phone = binder.phoneCard;
                            phone.cardLayout.setVisibility(View.VISIBLE);
                            phone.openButton.setVisibility(View.VISIBLE);
                            phone.updateInfo("", phone.info);
                            phone.openLayout.setVisibility(View.VISIBLE);
                            phone.deleteLayout.setVisibility(View.GONE);
                            phone.openTipView.setText(R.string.elecard_status_phone_can_open);
                            phone.openButton.setTextColor(phone.getColor(R.color.elecard_status_phone_color));
                            break;
                        }
                        case "2": {
                            binder.showDeleteWrapper = true;
                            CardItemViewHolder phone = binder.phoneCard;
                            phone.cardLayout.setVisibility(View.VISIBLE);
                            phone.deleteButton.setVisibility(View.VISIBLE);
                            phone.updateInfo("", phone.info);
                            phone.openLayout.setVisibility(View.GONE);
                            phone.deleteLayout.setVisibility(View.VISIBLE);
                            phone.deleteTipView.setText(R.string.elecard_status_phone_can_delete);
                            phone.deleteTipView.setTextSize(1, 28.0F);
                            phone.deleteButton.setVisibility(View.VISIBLE);
                            break;
                        }
                        case "4": {
                            CardItemViewHolder phone = binder.phoneCard;
                            phone.cardLayout.setVisibility(View.VISIBLE);
                            phone.updateInfo("", phone.info);
                            phone.openLayout.setVisibility(View.GONE);
                            phone.deleteLayout.setVisibility(View.GONE);
                            break;
                        }
                        // Unlike the bracelet and watch, the phone treats code 6 as a reopen: it
                        // relabels the open button and also shows the delete area.
                        case "6": {
                            binder.showDeleteWrapper = true;
                            CardItemViewHolder phone = binder.phoneCard;
                            phone.cardLayout.setVisibility(View.VISIBLE);
                            phone.openButton.setVisibility(View.VISIBLE);
                            phone.updateInfo("", phone.info);
                            phone.openLayout.setVisibility(View.VISIBLE);
                            phone.deleteLayout.setVisibility(View.GONE);
                            phone.openButton.setText(R.string.elecard_status_btn_reopen);
                            phone.openTipView.setText(R.string.elecard_status_phone_can_reopen);
                            phone.openButton.setTextColor(phone.getColor(R.color.elecard_status_phone_color));
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case "W": {
                    binder.watchDeviceId = electronDeviceId;
                    switch (type) {
                        case "0":
                        case "1":
                        case "3":
                        case "5":
                        case "6": {
                            CardItemViewHolder watch = binder.watchCard;
                            watch.cardLayout.setVisibility(View.VISIBLE);
                            watch.openButton.setVisibility(View.VISIBLE);
                            watch.updateInfo("", watch.info);
                            watch.openLayout.setVisibility(View.VISIBLE);
                            watch.deleteLayout.setVisibility(View.GONE);
                            watch.openTipView.setText(R.string.elecard_status_watch_can_open);
                            watch.openButton.setBackgroundResource(R.drawable.elecard_open_btn_bg);
                            watch.openButton.setTextColor(watch.getColor(R.color.elecard_status_watch_color));
                            break;
                        }
                        case "2": {
                            binder.showDeleteWrapper = true;
                            CardItemViewHolder watch = binder.watchCard;
                            watch.cardLayout.setVisibility(View.VISIBLE);
                            watch.deleteButton.setVisibility(View.VISIBLE);
                            watch.updateInfo("", watch.info);
                            watch.openLayout.setVisibility(View.GONE);
                            watch.deleteLayout.setVisibility(View.VISIBLE);
                            watch.deleteTipView.setText(R.string.elecard_status_watch_can_delete);
                            watch.deleteTipView.setTextSize(1, 28.0F);
                            watch.deleteButton.setBackgroundResource(R.drawable.elecard_delete_btn_bg);
                            watch.deleteButton.setText(R.string.elecard_status_btn_delete);
                            break;
                        }
                        case "4": {
                            CardItemViewHolder watch = binder.watchCard;
                            watch.cardLayout.setVisibility(View.VISIBLE);
                            watch.updateInfo("", watch.info);
                            watch.openLayout.setVisibility(View.GONE);
                            watch.deleteLayout.setVisibility(View.GONE);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                default:
                    // Any electronType other than B, M or W is only logged as an error together
                    // with the type, and draws no row.
                    EleCardSdk.e(TAG, "\u5361\u7c7b\u578b\u9519\u8bef\uff1a" + electronType, null);
                    break;
            }
        }
        // The delete area is shown only if at least one item set the flag during the loop.
        binder.deleteWrapper.setVisibility(binder.showDeleteWrapper ? View.VISIBLE : View.GONE);
        // Every view path ends here or in the other view methods by closing the loading dialog
        // that onResume opened.
        dismissLoading();
    }

    /**
     * Switches to the no-authorization view and makes it tappable through GpsTipClickListener.
     */
    public void setNoPermission() {
        EleCardSdk.i(TAG, "setNoPermission");
        forceDeleteWrapper.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        profileView.setVisibility(View.GONE);
        noAuthView.setVisibility(View.VISIBLE);
        noAuthView.setClickable(true);
        noAuthView.setOnClickListener(new GpsTipClickListener(this));
        dismissLoading();
    }

    /**
     * Switches to the no-network view and makes it tappable through NoNetClickListener.
     */
    public final void showNoNetView() {
        forceDeleteWrapper.setVisibility(View.GONE);
        profileView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        noAuthView.setVisibility(View.GONE);
        noNetView.setClickable(true);
        noNetView.setOnClickListener(new NoNetClickListener(this));
        dismissLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // EleCardSdk.onDestroy is called after the activity's own teardown.
        EleCardSdk.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For code 120 the listener gets true only if at least one result came back and the first
        // one was granted; an empty result array, as on a cancelled request, gives false.
        if (requestCode == 120) {
            permissionListener.onResult((grantResults.length > 0)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to this screen reloads the card
        // status behind a loading dialog.
        showLoading(R.string.loading_tip);
        loadCardStatus();
    }
}
