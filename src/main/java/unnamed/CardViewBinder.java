/*
 * Drives the new card screen. The constructor hides the three device cards and the blocks area,
 * picks a fake-mode or real device adapter, and wires the buttons. Phone open and delete call the
 * adapter directly, while bracelet and watch buttons run pull or delete runnables built from
 * PresenterBinding or WatchCardHost. The delete-all row asks for confirmation before a forced
 * server delete. Adapter open and delete results come back through handleDeleteResult. Loading is
 * shown through the activity but hidden through CardHost.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mi.elecard.R;
import com.mi.oa.elecard.EleCardSdk;
import com.mi.oa.elecard.activity.ElecardMainActivity;
import com.mi.oa.elecard.model.WearInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.wallet.card.DeviceAdapter;
import app.wallet.card.RealDeviceAdapter;

/**
 * Binds the new card flow: the phone, bracelet and watch cards that the card list reports, their
 * open and delete buttons, and the "delete all" row.
 */
public class CardViewBinder {
    /**
     * Device type codes, compared with WearInfoModel.getType in filterDevices and carried by
     * WatchCardHost and PresenterBinding.
     */
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_BRACELET = 1;
    public static final int TYPE_WATCH = 2;
    /** Runs the watch and bracelet delete flows. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Runs the device-list pulls of the open flows. */
    public static final ExecutorService pullExecutor = Executors.newSingleThreadExecutor();

    public final ElecardMainActivity activity;
    public final CardHost host;
    public final DeviceAdapter cardService;
    public final CardItemViewHolder phoneCard;
    public final CardItemViewHolder braceletCard;
    public final CardItemViewHolder watchCard;
    public final View deleteWrapper;
    /**
     * Filled in the constructor from the activity's uid and imei; the delete-all request sends
     * both.
     */
    public final CardInfo cardInfo = new CardInfo();
    public boolean showDeleteWrapper;
    public String braceletDeviceId;
    public String watchDeviceId;
    /**
     * openPhoneCard compares this with "6" to choose between destroying the card first and a fresh
     * open.
     */
    public String phoneCardStatus;
    /**
     * Copied into cardId when the phone card is open elsewhere, so the destroy confirmation
     * targets it.
     */
    public int phoneCardId;
    /** The card the destroy request names. */
    public int cardId;

    /** Who the server requests are made for. */
    public static class CardInfo {
        public String uid;
        public String electronDeviceId;
    }

    /** A delete flow on the executor, for the bracelet (type 1) or the watch (type 2). */
    public static class WatchCardHost {
        public final CardViewBinder binder;
        public final int type;

        public WatchCardHost(CardViewBinder binder, int type) {
            this.binder = binder;
            this.type = type;
        }
    }

    /** An open flow on the pull executor, for the bracelet (type 1) or the watch (type 2). */
    public static class PresenterBinding {
        public final CardViewBinder cardViewBinder;
        public final int type;

        public PresenterBinding(CardViewBinder cardViewBinder, int type) {
            this.cardViewBinder = cardViewBinder;
            this.type = type;
        }
    }

    public CardViewBinder(ElecardMainActivity activity, CardHost host) {
        this.activity = activity;
        this.host = host;
        // Fake mode uses DeleteCardContext instead of RealDeviceAdapter; every card call below
        // goes through cardService either way.
        this.cardService = EleCardSdk.isFakeMode() ? new DeleteCardContext(activity) : new RealDeviceAdapter(activity);
        cardInfo.uid = activity.uid;
        cardInfo.electronDeviceId = activity.imei;
        phoneCard = new CardItemViewHolder(activity.findViewById(R.id.phone_card), R.mipmap.elecard_phone_bg);
        braceletCard = new CardItemViewHolder(activity.findViewById(R.id.bracelet_card), R.mipmap.elecard_bracelet_bg);
        watchCard = new CardItemViewHolder(activity.findViewById(R.id.watch_card), R.mipmap.elecard_watch_bg);
        for (CardItemViewHolder card : new CardItemViewHolder[]{phoneCard, braceletCard, watchCard}) {
            card.cardLayout.setVisibility(View.GONE);
            card.openButton.setVisibility(View.GONE);
            card.deleteButton.setVisibility(View.GONE);
        }
        activity.findViewById(R.id.elecard_blocks).setVisibility(View.GONE);
        // The delete-all row is the activity's own forceDeleteWrapper view, so its click handler
        // is set on that view.
        deleteWrapper = activity.forceDeleteWrapper;
        phoneCard.openButton.setOnClickListener(v -> openPhoneCard());
        phoneCard.deleteButton.setOnClickListener(v -> {
            showLoading(R.string.loading_tip);
            // The result goes to handleDeleteResult, which hides the loading dialog shown just
            // before.
            cardService.deleteMobileCard(activity.mOriginalToken, this::handleDeleteResult);
        });
        // These runnables are run directly on the click thread, not submitted to either executor.
        braceletCard.openButton.setOnClickListener(v -> new PullDeviceListRunnable(new PresenterBinding(this, TYPE_BRACELET), activity).run());
        watchCard.openButton.setOnClickListener(v -> new PullDeviceListRunnable(new PresenterBinding(this, TYPE_WATCH), activity).run());
        braceletCard.deleteButton.setOnClickListener(v -> new LoadingTipRunnable(new WatchCardHost(this, TYPE_BRACELET), activity).run());
        watchCard.deleteButton.setOnClickListener(v -> new LoadingTipRunnable(new WatchCardHost(this, TYPE_WATCH), activity).run());
        deleteWrapper.setOnClickListener(v -> {
            ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.elecard_delete_all_confirm));
            // Only a confirmed answer shows loading and sends the forced delete-all with uid and
            // electronDeviceId; a cancel does nothing.
            dialog.confirmListener = confirmed -> {
                if (confirmed) {
                    showLoading(R.string.loading_tip);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", cardInfo.uid);
                    params.put("electronDeviceId", cardInfo.electronDeviceId);
                    EleCardSdk.getCommonApiData("/api/electron/deleteAllEcardForce", params, new DeleteAllCallback(this));
                }
            };
            dialog.show();
        });
    }

    /**
     * Status "6" means the card is open elsewhere: after confirmation that card is destroyed first.
     * Otherwise the wallet is checked and asked to issue the card.
     */
    private void openPhoneCard() {
        // Example: status "6" with phoneCardId 42 sets cardId to 42 before the confirmation, so
        // the destroy names that card. Any other status, null included, takes the wallet path
        // below.
        if ("6".equals(phoneCardStatus)) {
            cardId = phoneCardId;
            ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.string_repeat_open_card));
            dialog.confirmListener = new DestroyCardConfirmListener(this);
            dialog.show();
            return;
        }
        showLoading(R.string.loading_tip);
        // Only a wallet status of OK with code 0 goes on to openMobileCard, whose result also ends
        // in handleDeleteResult. Any other pair hides loading, logs both values and shows the
        // matching status text.
        cardService.getStatus((status, pkg, code) -> {
            if (status == DeviceAdapter.WalletStatus.OK && code == 0) {
                cardService.openMobileCard(activity.mOriginalToken, this::handleDeleteResult);
            } else {
                hideLoading();
                EleCardSdk.i("ElecardMainActivity", "getStatus: " + status + " " + code);
                AppConfig.showToast(activity, walletStatusText(status), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Maps a wallet status to its message; any status without its own case, OK included, falls
     * back to the internal-error string.
     */
    private static int walletStatusText(DeviceAdapter.WalletStatus status) {
        switch (status) {
            case E_NO_WALLET:
                return R.string.wallet_no_exist;
            case E_OPEN_MIWALLET:
                return R.string.open_miwallet;
            case E_WALLET_OUTDATE:
                return R.string.wallet_outdate;
            case E_NFC_NO_OPEN:
                return R.string.nfc_no_open;
            case E_NFC_NO_EXIST:
                return R.string.nfc_no_exist;
            case E_NFC_ERR:
                return R.string.nfc_err;
            case E_DEFAULT_NFC_NOT_WALLET:
                return R.string.default_nfc_not_wallet;
            case E_LOGIN_MIACCOUNT:
                return R.string.login_miaccount;
            case E_PHONE_NO_SUPPORT:
                return R.string.phone_not_support;
            default:
                return R.string.internal_error;
        }
    }

    /**
     * Ends an open or delete that was handed to the wallet or wearable app: the user is told where
     * to finish it, or which app is missing (whose market page is then opened).
     */
    public void handleDeleteResult(DeviceAdapter.OpenResult result, String pkg) {
        // Loading is hidden before the switch, so even results that show no toast clear the
        // dialog.
        hideLoading();
        int text;
        switch (result) {
            case E_NO_WALLET:
                text = R.string.wallet_no_exist;
                // A missing or outdated wallet, or a missing health app, also opens that app's
                // market page; the toast follows after the switch.
                cardService.tryOpenInMarket("com.miui.dalmedor");
                break;
            case E_WALLET_OUTDATE:
                text = R.string.wallet_outdate;
                cardService.tryOpenInMarket("com.miui.dalmedor");
                break;
            case E_NO_MIHEALTH:
                text = R.string.mihealth_no_exist;
                cardService.tryOpenInMarket("com.mi.health");
                break;
            case E_OP_IN_WALLET:
                text = R.string.op_in_miwallet;
                break;
            case E_PENDING:
                // Example: E_PENDING from com.xiaomi.wearable gives pending_wear, from
                // com.mi.health pending_health, and from any other package, null included,
                // pending_wallet.
                text = "com.mi.health".equals(pkg) ? R.string.pending_health
                        : "com.xiaomi.wearable".equals(pkg) ? R.string.pending_wear : R.string.pending_wallet;
                break;
            case E_NO_ACTIVITY:
                text = R.string.internal_error;
                break;
            // Any result without a case here ends with no toast, though loading was already
            // hidden.
            default:
                return;
        }
        AppConfig.showToast(activity, text, Toast.LENGTH_LONG);
    }

    /** The devices of the given type; when did is not empty only that device. */
    public static ArrayList<WearInfoModel> filterDevices(ArrayList<WearInfoModel> devices, int type, String did) {
        ArrayList<WearInfoModel> result = new ArrayList<>();
        // A null device list yields an empty list rather than an error.
        if (devices != null) {
            for (WearInfoModel info : devices) {
                // A null or empty did matches every device of the type; otherwise the did must be
                // equal. Example: type-1 devices "a" and "b", filtered with did "b", give a
                // one-element list.
                if (info.getType() == type && (TextUtils.isEmpty(did) || did.equals(info.getDid()))) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    /**
     * The static and instance forms both lead to showLoading, which shows the dialog through the
     * activity, while hideLoading closes it through CardHost.
     */
    public static void showLoadingMessage(CardViewBinder binder, int resId) {
        binder.showLoading(resId);
    }

    public void showLoadingDialog(int resId) {
        showLoading(resId);
    }

    public void showLoading(int resId) {
        activity.showLoading(resId);
    }

    public void hideLoading() {
        host.dismissLoading();
    }
}
