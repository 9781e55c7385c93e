/*
 * Pay-task handler for payable cards that picks its operation implementation from the card AID's
 * configured operation type and delegates payment, withdrawal and refund to it. The constructor
 * wraps the operation the superclass already holds, either for async use or as a plain
 * CardOperation. processPayment checks the card through SEInteractionService.g, passes the order's
 * city id in the bundle, drops the order from the card's unfinished list on success and then calls
 * SEInteractionService.e. refundUnfinished withdraws a pending transfer-out first and then
 * refunds.
 */
package unnamed;

import android.content.Context;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.tsmclient.SEInteractionService;
import com.miui.tsmclient.entity.CardConfigManager;
import com.miui.tsmclient.entity.PayableCardInfo;
import com.miui.tsmclient.model.BaseResponse;
import com.miui.tsmclient.pay.OrderInfo;

public class CardPaymentHandler<C extends PayableCardInfo> extends BaseCardOperation<CardOperation, C> implements PayTaskHandler<C> {

    public CardPaymentHandler(String aid) {
        CardConfigManager.CardConfig.OperationType operationType =
                CardConfigManager.getInstance().getOperationType(aid);
        // An ASYNC type wraps the existing operation twice, first in AsyncCardOperation and then
        // in AsyncOperationWrapper; any other type, including a null lookup result, takes the
        // plain CardOperation branch.
        if (CardConfigManager.CardConfig.OperationType.ASYNC == operationType) {
            AsyncCardOperation asyncOp = new AsyncCardOperation(super.operation);
            super.operation = new AsyncOperationWrapper(asyncOp);
        } else {
            super.operation = new CardOperation(super.operation);
        }
    }

    @Override
    public BaseResponse processPayment(Context context, C card, OrderInfo
            orderInfo, Tag tag, Bundle bundle) {
        // If SEInteractionService.g returns false, the call ends at once with result code 9,
        // before any bundle change or operation call.
        if (!SEInteractionService.g(card)) {
            return new BaseResponse(9);
        }
        // A null bundle is replaced by a new one so the city id can be added; a bundle passed in
        // by the caller is changed in place.
        Bundle bundle2 = bundle == null ? new Bundle() : bundle;
        if (orderInfo != null && !TextUtils.isEmpty(orderInfo.mCityId)) {
            bundle2.putString("extra_city_id", orderInfo.mCityId);
        }
        BaseResponse response = ((CardOperation) operation).pay(context, card, orderInfo, null, bundle2);
        // Only result code 0 removes this order from the card's unfinished orders; any other code
        // leaves it there.
        if (0 == response.mResultCode) {
            card.mUnfinishOrderInfos.remove(orderInfo);
        }
        // Runs after every pay attempt, whether it succeeded or failed, but not after the early
        // code-9 return.
        SEInteractionService.e();
        return response;
    }

    @Override
    public BaseResponse refundUnfinished(Context context, C card) {
        // When a transfer-out is pending it is withdrawn first. onWithdrawSucceeded runs only on
        // result code 0, and doRefund below runs whatever the withdraw result was.
        if (card.getUnfinishTransferOutInfo() != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("extras_key_withdraw", true);
            BaseResponse response = operation.withdraw(context, card, bundle);
            if (response.mResultCode == 0) {
                onWithdrawSucceeded(context, card, bundle);
            }
        }
        return doRefund(context, card, null);
    }
}
