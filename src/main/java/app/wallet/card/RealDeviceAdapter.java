/*
 * Implements the device contract by routing each request to an installed companion app, either
 * through a VIEW intent with a custom URI or by binding a service and handing the binder to a
 * ConnectCallback. Listing devices picks the companion package and stores it in targetPackage,
 * which the open and delete card methods then address, so a listing should come first. Only one
 * binding is held at a time in serviceConnection, and connectService refuses another until
 * disconnectService clears it. Wallet status and mobile card issuing check the wallet's version
 * code before anything else.
 */
package app.wallet.card;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.mi.oa.elecard.EleCardSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppConfig;
import unnamed.AppDeviceListConnection;
import unnamed.MiHealthDeviceListConnection;
import unnamed.OidUtils;
import unnamed.StatusServiceConnection;
import unnamed.WearableListCallback;

public class RealDeviceAdapter implements DeviceAdapter {
    public ExecutorService executor;
    public final Context context;
    /**
     * Cached install flags, filled in the constructor and refreshed by onResult; listDevices reads
     * these instead of querying the package manager each time.
     */
    public boolean miHealthInstalled;
    @SuppressLint("HandlerLeak")
    public Handler mainHandler;
    /**
     * The single active binding; non-null means a bind was started or is held, and connectService
     * then rejects new ones.
     */
    public ServiceConnection serviceConnection;
    /**
     * Package chosen by the last listDevices call; it stays empty until then, and openCard and
     * deleteCard pass it unchanged to setPackage.
     */
    public String targetPackage;
    public boolean wearableInstalled;

    /**
     * Receives immediate bind failures from connectService and later connection events from
     * ServiceConnectionBridge; iBinder is null for every result except OK.
     */
    public interface ConnectCallback {
        void onConnected(ConnectResult result, String status, IBinder iBinder);
    }

    public enum ConnectResult {
        OK,SERVICE_ALREADY_CONNECT,SERVICE_NO_EXIST,SERVICE_DISCONNECT
    }

    public RealDeviceAdapter(Context context) {
        this.executor = Executors.newFixedThreadPool(3);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.targetPackage = "";
        this.context = context;
        // romName is static in AppConfig, so once it is set, later adapters skip the getprop
        // process entirely.
        String romName = AppConfig.romName;
        if (romName != null) {
            romName.equals("MIUI");
        } else {
            // MIUI builds report a non-empty ro.miui.ui.version.name property
            String miuiVersionName = null;
            BufferedReader reader = null;
            Process process = null;
            try {
                // Runs getprop as a child process and reads its first output line; null or empty
                // both count as the property being unset, through TextUtils.isEmpty.
                process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                miuiVersionName = reader.readLine();
                reader.close();
            } catch (IOException e) {
                // Any read failure is treated like an unset property, so the manufacturer name is
                // used instead.
                miuiVersionName = null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Destroying the process in finally ends it even when reading failed.
                if (process != null) {
                    process.destroy();
                }
            }
            if (!TextUtils.isEmpty(miuiVersionName)) {
                AppConfig.romName = "MIUI";
            } else {
                // Falls back to the upper-cased manufacturer, for example "acme" becomes "ACME".
                AppConfig.romName = Build.MANUFACTURER.toUpperCase();
            }
            AppConfig.romName.equals("MIUI");
        }
        // Checked once here; an app installed later is only seen after onResult refreshes these
        // flags.
        miHealthInstalled = AppConfig.isMiHealthInstalled(context);
        wearableInstalled = AppConfig.isPackageInstalled(context, "com.xiaomi.wearable");
    }

    @Override
    public void onResult() {
        // Re-queries both install flags so the next listDevices reflects apps added or removed
        // since construction.
        miHealthInstalled = AppConfig.isMiHealthInstalled(context);
        wearableInstalled = AppConfig.isPackageInstalled(context, "com.xiaomi.wearable");
    }

    /**
     * Tries miHealthInstalled first, then wearableInstalled, else answers E_NO_MIHEALTH; the
     * chosen package is stored before binding so later card calls target it.
     */
    public void listDevices(final DeviceListCallback cb) {
        EleCardSdk.i("RealDeviceAdapter", "listDevices");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse("wearable://card.xiaomi.com/issue_mi?"));
        // If no activity handles the issue URI at all, neither app can serve cards, so it fails
        // before the install flags are consulted, with an empty package and no model.
        if (!AppConfig.canHandleIntent(this.context, intent)) {
            EleCardSdk.e("RealDeviceAdapter", "listDevices PackageManagerUtils.isIntentAvailable false", null);
            cb.onResult(DeviceListResult.E_NO_MIHEALTH, "", null);
        } else if (miHealthInstalled) {
            targetPackage = "com.mi.health";
            listAppDevices("com.mi.health", new MiHealthDeviceListConnection(this, cb));
        } else if (wearableInstalled) {
            targetPackage = "com.xiaomi.wearable";
            listAppDevices("com.xiaomi.wearable", new WearableListCallback(this, cb));
        } else {
            cb.onResult(DeviceListResult.E_NO_MIHEALTH, "", null);
        }
    }

    @Override
    public void getStatus(final StatusCallback cb) {
        // Starts as E_NO_WALLET, which is only sent when the wallet's version code reads 0.
        WalletStatus res = WalletStatus.E_NO_WALLET;
        int versionCode = AppConfig.getVersionCode(this.context, "com.miui.dalmedor");
        // Version gate example: code 0 yields E_NO_WALLET, 40 yields E_WALLET_OUTDATE, and 51 or
        // higher goes on to the NFC check.
        if (versionCode == 0) {
            cb.onResult(res, "", -1);
        } else if ( versionCode < 51) {
            cb.onResult(WalletStatus.E_WALLET_OUTDATE, "", -1);
        } else {
            // NFC maps to three outcomes: no NFC feature or no NfcManager gives E_NFC_NO_EXIST, an
            // absent or disabled adapter gives E_NFC_NO_OPEN, and an enabled one gives OK.
            if (this.context.getPackageManager().hasSystemFeature("android.hardware.nfc")) {
                NfcManager nfcManager = (NfcManager) this.context.getSystemService("nfc");
                if (nfcManager != null) {
                    NfcAdapter defaultAdapter = nfcManager.getDefaultAdapter();
                    if (defaultAdapter == null || !defaultAdapter.isEnabled()) {
                        res = WalletStatus.E_NFC_NO_OPEN;
                    } else {
                        res = WalletStatus.OK;
                    }
                } else {
                    res = WalletStatus.E_NFC_NO_EXIST;
                }
            } else {
                res = WalletStatus.E_NFC_NO_EXIST;
            }
            EleCardSdk.i("RealDeviceAdapter", "getStatus.checkNFC:" + res);
            // Only a ready phone binds the wallet status service; each earlier failure answers at
            // once with code -1.
            if (res != WalletStatus.OK) {
                cb.onResult(res, "", -1);
            } else {
                // connectService may instead call StatusServiceConnection at once with
                // SERVICE_ALREADY_CONNECT or SERVICE_NO_EXIST rather than a binder.
                connectService("com.miui.tsmclientsdk.action.MI_TSM_STATUS_SERVICE", "com.miui.dalmedor", new StatusServiceConnection(this, cb));
            }
        }
    }


    @Override
    public void openMobileCard(String deviceId, final OpenCallback cb) {
        EleCardSdk.i("RealDeviceAdapter", "openMobileCard token:" + deviceId);
        int versionCode = AppConfig.getVersionCode(this.context, "com.miui.dalmedor");
        if (versionCode == 0) {
            cb.onResult(OpenResult.E_NO_WALLET, "");
        } else if (versionCode < 51) {
            cb.onResult(OpenResult.E_WALLET_OUTDATE, "");
        } else {
            String issueUrl = OidUtils.concat("dalmedor://card?type=2&action=issue_mifare&product_id=59012-40001&token=", deviceId);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(issueUrl));
            try {
                this.context.startActivity(intent);
                // E_PENDING only means the wallet activity was started; this method reports
                // nothing about how issuing ends.
                cb.onResult(OpenResult.E_PENDING, "com.miui.dalmedor");
            } catch (ActivityNotFoundException e) {
                // A wallet that passed the version check but has no activity for the URI ends here
                // with an empty package.
                cb.onResult(OpenResult.E_NO_ACTIVITY, "");
            }
        }
    }

    @Override
    public void deleteMobileCard(String token, final DeleteCallback cb) {
        EleCardSdk.i("RealDeviceAdapter", "deleteMobileCard deviceId:" + token);
        // Always answers E_OP_IN_WALLET with an empty package and starts nothing.
        cb.onResult(OpenResult.E_OP_IN_WALLET, "");
    }

    @Override
    public void deleteWatchCard(String deviceId, final DeleteCallback cb) {
        EleCardSdk.i("RealDeviceAdapter", "deleteWatchCard deviceId:" + deviceId);
        // Watch and bracelet deletions take the same path through deleteCard, so the device kind
        // makes no difference here.
        deleteCard(deviceId, cb);
    }

    @Override
    public void openWatchCard(String token, final OpenCallback cb) {
        EleCardSdk.i("RealDeviceAdapter", "openWatchCard token:" + token);
        // Shares openCard with openBraceletCard, so both target whichever package listDevices last
        // chose.
        openCard(token, cb);
    }

    @Override
    public void listWatchDevices(final DeviceListCallback cb) {
        EleCardSdk.i("RealDeviceAdapter", "listWatchDevices");
        // Watch and bracelet listings share listDevices and yield the same result.
        listDevices(cb);
    }

    @Override
    public void openBraceletCard(String token, final OpenCallback cb) {
        EleCardSdk.i("RealDeviceAdapter", "openBraceletCard token:" + token);
        openCard(token, cb);
    }

    @Override
    public void deleteBraceletCard(String deviceId, final DeleteCallback cb) {
        EleCardSdk.i("RealDeviceAdapter", "deleteBraceletCard deviceId:" + deviceId);
        deleteCard(deviceId, cb);
    }

    @Override
    public void listBraceletDevices(final DeviceListCallback cb) {
        EleCardSdk.i("RealDeviceAdapter", "listBraceletDevices");
        listDevices(cb);
    }

    @Override
    public void tryOpenInMarket(String packageName) {
        EleCardSdk.i("RealDeviceAdapter", "tryOpenInMarket pkgName:" + packageName);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(String.format("market://details?id=%s", packageName)));
        intent.setPackage("com.xiaomi.market");
        try {
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing store is only logged; the caller gets no result either way.
            EleCardSdk.e("RealDeviceAdapter", "tryOpenInMarket pkg:" + packageName,e);
        }
    }

    @Override
    public void openSetting(String action) {
        EleCardSdk.i("RealDeviceAdapter", "openSetting action:" + action);
        Intent intent = new Intent(action);
        context.startActivity(intent);
    }

    public void listAppDevices(String pkgName, DeviceListCallback cb) {
        EleCardSdk.i("RealDeviceAdapter", "listAppDevice pkgName:" + pkgName);
        // Binds the companion app's card service in the given package; AppDeviceListConnection
        // receives the binder together with that package name.
        connectService("com.xiaomi.wearable.nfc.XMMIERSERVICE", pkgName, new AppDeviceListConnection(this, cb, pkgName));
    }

    public void connectService(String action, String pkgName, ConnectCallback cb) {
        EleCardSdk.i("RealDeviceAdapter", "connectService action:" + action + " pkgName:" + pkgName);
        // Guard for the single connection slot: a request while one is held answers
        // SERVICE_ALREADY_CONNECT without binding.
        if (serviceConnection != null) {
            EleCardSdk.e("RealDeviceAdapter", OidUtils.concatAll("connectService mServiceConn != null pkgName:", pkgName, " action:", action), null);
            cb.onConnected(ConnectResult.SERVICE_ALREADY_CONNECT, "some service already connected", null);
            return;
        }
        // The bridge is stored before binding so disconnectService can unbind it later.
        serviceConnection = new ServiceConnectionBridge(cb);
        Intent connectIntent = new Intent(action);
        // Setting the package makes the intent explicit, which bindService requires for service
        // intents on recent platform levels.
        connectIntent.setPackage(pkgName);
        // BIND_AUTO_CREATE starts the service if needed; a false return means nothing could be
        // bound, reported as SERVICE_NO_EXIST.
        if (!context.bindService(connectIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            EleCardSdk.e("RealDeviceAdapter", OidUtils.concatAll("mContext.bindService false pkgName:", pkgName, " action:", action), null);
            cb.onConnected(ConnectResult.SERVICE_NO_EXIST, "", null);
        }
    }

    public void disconnectService() {
        // Unbinds and frees the slot so the next connectService can bind; with nothing bound it
        // does nothing.
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    public void deleteCard(String deviceId, final DeleteCallback cb) {
        EleCardSdk.i("RealDeviceAdapter", "deleteCard deviceId:" + deviceId);
        Intent deleteCardIntent = new Intent();
        deleteCardIntent.setAction("android.intent.action.VIEW");
        // The device id is appended as the did query value of the delete URI without encoding.
        deleteCardIntent.setData(Uri.parse("wearable://card.xiaomi.com/delete?did=" + deviceId));
        deleteCardIntent.setPackage(targetPackage);
        OpenResult opCode;
        String pkg;
        // The intent is checked against targetPackage first, so an app that cannot handle it
        // yields E_NO_MIHEALTH with an empty package instead of a failed launch.
        if (AppConfig.canHandleIntent(this.context, deleteCardIntent)) {
            context.startActivity(deleteCardIntent);
            opCode = OpenResult.E_PENDING;
            pkg = targetPackage;
        } else {
            opCode = OpenResult.E_NO_MIHEALTH;
            pkg = "";
        }
        cb.onResult(opCode, pkg);
    }

    /**
     * Mirrors deleteCard with the issue URI and the token as its query value; success answers
     * E_PENDING with targetPackage.
     */
    public void openCard(String token, final OpenCallback cb) {
        EleCardSdk.i("RealDeviceAdapter", "openCard token:" + token);
        String openCardUrlToken = "wearable://card.xiaomi.com/issue_mi?token=" + token;
        Intent openCardIntent = new Intent();
        openCardIntent.setAction("android.intent.action.VIEW");
        openCardIntent.setData(Uri.parse(openCardUrlToken));
        openCardIntent.setPackage(targetPackage);
        OpenResult opCode;
        String pkg;
        if (AppConfig.canHandleIntent(this.context, openCardIntent)) {
            context.startActivity(openCardIntent);
            opCode = OpenResult.E_PENDING;
            pkg = targetPackage;
        } else {
            opCode = OpenResult.E_NO_MIHEALTH;
            pkg = "";
        }
        cb.onResult(opCode, pkg);
    }

    /**
     * Adapts platform connection events to ConnectCallback, passing the component's short
     * flattened name as the status string.
     */
    public static class ServiceConnectionBridge implements ServiceConnection {
        public final ConnectCallback callback;

        public ServiceConnectionBridge(ConnectCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            callback.onConnected(ConnectResult.OK, name.flattenToShortString(), iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect the binder is gone, so null is passed with SERVICE_DISCONNECT.
            callback.onConnected(ConnectResult.SERVICE_DISCONNECT, name.flattenToShortString(), null);
        }
    }
}
