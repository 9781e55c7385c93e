/*
 * Drives three panels of the main activity (phone, bracelet and watch), each an EventDispatcher
 * whose listener starts a request through the static cardService after showing a loading dialog.
 * The requests are device lists, status queries, deletion or status changes. Each action first
 * checks isHostFinishing, which is true while the host's loading dialog is showing, so a tap
 * during a pending request does nothing. The constructor picks the adapter and binds panels to
 * listeners. The static helpers build space ids, filter wear lists and map result ordinals to
 * toasts. The host must be an ElecardMainActivity, because every loading call casts it.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import com.mi.elecard.R;
import com.mi.oa.elecard.EleCardSdk;
import com.mi.oa.elecard.activity.ElecardMainActivity;
import com.mi.oa.elecard.model.ServiceResponse;
import com.mi.oa.elecard.model.WearInfoModel;
import com.mi.oa.elecard.model.WearResultModel;

import java.util.ArrayList;

import app.wallet.card.DeviceAdapter;
import app.wallet.card.RealDeviceAdapter;
import app.wallet.card.core.view.EventDispatcher;

/**
 * 电子工牌卡片管理类
 */
public class ElecardCardManager {
    /**
     * The adapter is static, so all instances share one adapter, each new manager replaces it, and
     * the callbacks reach it through this field.
     */
    public static DeviceAdapter cardService;
    public String userId;
    public String deviceId;
    public CardHost host;
    public Activity activity;
    public int cardType;
    public EventDispatcher mobileBlock;
    public EventDispatcher braceletBlock;
    public EventDispatcher watchBlock;
    /**
     * Holds the card status code as a string, starting at "0".
     */
    public String cardStatus = "0";
    public String braceletId;
    public String phoneNumber;

    public EventDispatcher.Listener braceletListener = new MainActivityHost() {
        @Override
        public void onPrimaryAction() {
            // Taps are ignored while the loading dialog is showing, which stops duplicate list
            // requests.
            if (!ElecardCardManager.this.isHostFinishing()) {
                ElecardCardManager.showLoadingDialog(ElecardCardManager.this, R.string.dialog_loading_pull_device_list);
                ElecardCardManager.cardService.listBraceletDevices(new BraceletListCallback(this));
            }
        }

        @Override
        public void onSecondaryAction() {
            if (!ElecardCardManager.this.isHostFinishing()) {
                // Deleting needs a known bracelet id; without one, only a short toast is shown.
                if (TextUtils.isEmpty(ElecardCardManager.this.braceletId)) {
                    AppConfig.showToast(ElecardCardManager.this.activity, R.string.toast_mihealth_no_bracelet_list, Toast.LENGTH_SHORT);
                } else {
                    ElecardCardManager.showLoadingDialog(ElecardCardManager.this, R.string.dialog_loading_pull_device_list);
                    ElecardCardManager.cardService.listBraceletDevices(new BraceletDeleteListCallback(this));
                }
            }
        }
    };
    public EventDispatcher.Listener watchListener = new MainActivityHost() {
        @Override
        public void onPrimaryAction() {
            if (!ElecardCardManager.this.isHostFinishing()) {
                ElecardCardManager.showLoadingDialog(ElecardCardManager.this, R.string.loading_tip);
                ElecardCardManager.cardService.listWatchDevices(new WatchListCallback(this));
            }
        }

        @Override
        public void onSecondaryAction() {
            if (!ElecardCardManager.this.isHostFinishing()) {
                // The watch secondary action needs a phone number; without one, a long toast is
                // shown instead of the list request.
                if (TextUtils.isEmpty(ElecardCardManager.this.phoneNumber)) {
                    AppConfig.showToast(ElecardCardManager.this.activity, R.string.bind_mihealth_tip, Toast.LENGTH_LONG);
                } else {
                    ElecardCardManager.showLoadingDialog(ElecardCardManager.this, R.string.loading_tip);
                    ElecardCardManager.cardService.listWatchDevices(new WatchListListener(this));
                }
            }
        }
    };

    /**
     * A block listener that knows its manager; the device-list callbacks it starts reach the
     * manager through it.
     */
    public abstract class MainActivityHost implements EventDispatcher.Listener {
        public final ElecardCardManager cardManager = ElecardCardManager.this;
    }

    public ElecardCardManager(Activity targetActivity, String userId, String txnid, CardHost cardHost) {
        this.activity = targetActivity;
        this.userId = userId;
        this.deviceId = txnid;
        this.host = cardHost;
        // In fake mode DeleteCardContext is used in place of RealDeviceAdapter.
        cardService = (EleCardSdk.isFakeMode() ? new DeleteCardContext(targetActivity) : new RealDeviceAdapter(targetActivity));
        View mobilePanel = targetActivity.findViewById(R.id.mobile_block);
        // Each panel is bound to its view and starts in its no-card block type with its own
        // background image.
        this.mobileBlock = new EventDispatcher(targetActivity, mobilePanel, EventDispatcher.BlockType.MOBILE_NO_CARD, R.mipmap.elecard_phone_bg);
        this.mobileBlock.listener = new EventDispatcher.Listener() {
            @Override
            public void onPrimaryAction() {
                if (!ElecardCardManager.this.isHostFinishing()) {
                    // A status other than 0, 1, 3, 5 or 6 is treated as a card error and only
                    // shows a toast; otherwise the status query starts.
                    if (!"0".equals(ElecardCardManager.this.cardStatus) && !"1".equals(ElecardCardManager.this.cardStatus) && !"3".equals(ElecardCardManager.this.cardStatus) && !"5".equals(ElecardCardManager.this.cardStatus) && !"6".equals(ElecardCardManager.this.cardStatus)) {
                        AppConfig.showToast(ElecardCardManager.this.activity, R.string.string_card_exception, Toast.LENGTH_SHORT);
                    } else {
                        ElecardCardManager.this.showLoadingMessage(R.string.loading_tip);
                        ElecardCardManager.cardService.getStatus(new CardStatusCallback(ElecardCardManager.this));
                    }
                }
            }

            @Override
            public void onSecondaryAction() {
                if (!ElecardCardManager.this.isHostFinishing()) {
                    ElecardCardManager.this.showLoadingMessage(R.string.loading_tip);
                    ElecardCardManager.cardService.deleteMobileCard(ElecardCardManager.this.buildDeviceKey(), new DeleteMobileCardCallback(ElecardCardManager.this));
                }
            }
        };
        View braceletPanel = targetActivity.findViewById(R.id.bracelet_block);
        this.braceletBlock = new EventDispatcher(targetActivity, braceletPanel, EventDispatcher.BlockType.BRACELET_NO_CARD, R.mipmap.elecard_bracelet_bg);
        this.braceletBlock.listener = this.braceletListener;
        View watchPanel = targetActivity.findViewById(R.id.watch_block);
        this.watchBlock = new EventDispatcher(targetActivity, watchPanel, EventDispatcher.BlockType.WATCH_NO_CARD, R.mipmap.elecard_watch_bg);
        this.watchBlock.listener = this.watchListener;
    }

    /**
     * For example, userId u1 and deviceId d9 give u1_M_d9_d9, with the device id used twice.
     */
    public final String buildDeviceKey() {
        return this.userId + "_M_" + this.deviceId + "_" + this.deviceId;
    }

    /**
     * Both loading helpers cast host to ElecardMainActivity, so a host of any other class causes a
     * ClassCastException.
     */
    public final void showLoadingMessage(int resId) {
        ((ElecardMainActivity) this.host).showLoading(resId);
    }

    public final void dismissLoading() {
        ((ElecardMainActivity) this.host).dismissLoading();
    }

    /**
     * Maps the result's ordinal, its position in the enum declaration, to a toast, so reordering
     * the enum changes the mapping. Ordinals 1, 3 and 5 also ask the adapter to open a market page
     * for a fixed package. Ordinal 4 picks its message from the application argument. An unmapped
     * case leaves toastId at -1 and shows nothing.
     */
    public final void showBindStatusToast(DeviceAdapter.OpenResult openResult, String application) {
        int toastId;
        switch (openResult.ordinal()) {
            case 1:
                toastId = R.string.wallet_no_exist;
                cardService.tryOpenInMarket("com.miui.dalmedor");
                break;
            case 3:
                toastId = R.string.wallet_outdate;
                cardService.tryOpenInMarket("com.miui.dalmedor");
                break;
            case 4:
                if ("com.mi.health".equals(application)) {
                    toastId = R.string.pending_health;
                } else if ("com.xiaomi.wearable".equals(application)) {
                    toastId = R.string.pending_wear;
                } else if ("com.miui.dalmedor".equals(application)) {
                    toastId = R.string.pending_wallet;
                } else {
                    toastId = -1;
                }
                break;
            case 5:
                toastId = R.string.mihealth_no_exist;
                cardService.tryOpenInMarket("com.mi.health");
                break;
            case 6:
                toastId = R.string.op_in_miwallet;
                break;
            default:
                toastId = -1;
                break;
        }

        if (toastId < 0) {
            return;
        }
        AppConfig.showToast(this.activity, toastId, Toast.LENGTH_LONG);
    }

    /**
     * Shows loading, then asks the SDK to set status "1" for the bracelet's space id. The id is
     * built from the prefix userId + "_B_" and the txnId, "_" and tradeSn pieces passed to
     * joinToString, and the callback receives the same id.
     */
    public static void modifyBraceletCardStatus(ElecardCardManager manager, String txnId, String tradeSn) {
        manager.showLoadingMessage(R.string.loading_tip);
        String spaceId = StringUtils2.joinToString(new StringBuilder().append(manager.userId).append("_").append("B").append("_"), txnId, "_", tradeSn);
        EleCardSdk.modifyEleCardStatus(spaceId, "1", new ModifyBraceletCardCallback(manager, spaceId));
    }

    /**
     * Works like the bracelet variant, using the W marker and taking version then txnId as the id
     * pieces.
     */
    public static void modifyWatchCardStatus(ElecardCardManager manager, String version, String txnId) {
        manager.showLoadingMessage(R.string.loading_tip);
        String spaceId = StringUtils2.joinToString(new StringBuilder().append(manager.userId).append("_").append("W").append("_"), version, "_", txnId);
        EleCardSdk.modifyEleCardStatus(spaceId, "1", new ModifyWatchCardCallback(manager, spaceId));
    }

    @Nullable
    public static ServiceResponse parseServiceResponse(String rawResponse) {
        Gson gson = new Gson();
        return gson.fromJson(rawResponse, ServiceResponse.class);
    }

    /**
     * Uses the same ordinal scheme for device-list results: ordinal 1 also opens a market page for
     * a fixed package, ordinals 2, 6 and 7 only show a toast, and any other ordinal shows nothing.
     */
    public static void showCardStatusToast(ElecardCardManager manager, DeviceAdapter.DeviceListResult result) {
        int toastId;
        switch (result.ordinal()) {
            case 1:
                toastId = R.string.mihealth_no_exist;
                cardService.tryOpenInMarket("com.mi.health");
                break;
            case 2:
                toastId = R.string.internal_error;
                break;
            case 6:
                toastId = R.string.open_mihealth;
                break;
            case 7:
                toastId = R.string.open_miwearable;
                break;
            default:
                toastId = -1;
                break;
        }

        if (toastId >= 0) {
            AppConfig.showToast(manager.activity, toastId, Toast.LENGTH_LONG);
        }
    }

    public static void showLoadingDialog(ElecardCardManager manager, int resId) {
        ((ElecardMainActivity) manager.host).showLoading(resId);
    }

    /**
     * Keeps entries whose type equals type and, when did is non-empty, whose did also matches. For
     * example, an empty did keeps every entry of that type, while did abc drops entries of that
     * type with another did. A null or empty list gives an empty result.
     */
    public static ArrayList filterWearInfo(ElecardCardManager manager, WearResultModel result, int type, String did) {
        ArrayList<WearInfoModel> filtered = new ArrayList<>();
        ArrayList<WearInfoModel> wearList = result.getList();
        if (wearList != null && wearList.size() > 0) {
            for (WearInfoModel info : wearList) {
                if (info.getType() != type || !TextUtils.isEmpty(did) && !did.equals(info.getDid())) {
                    continue;
                }
                filtered.add(info);
            }
        }
        return filtered;
    }

    /**
     * Returns whether the host's loading dialog is showing, not whether the activity is finishing,
     * and every action checks it to block re-entry.
     */
    public final boolean isHostFinishing() {
        return ((ElecardMainActivity) this.host).isLoadingShowing();
    }
}
