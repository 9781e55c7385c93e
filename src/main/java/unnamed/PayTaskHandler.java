/*
 * Adds to CardOperations a single payment call for a payable card type; the call takes the NFC
 * tag, an order and an extras bundle and returns a BaseResponse.
 */
package unnamed;

import android.content.Context;
import android.nfc.Tag;
import android.os.Bundle;

import com.miui.tsmclient.entity.PayableCardInfo;
import com.miui.tsmclient.model.BaseResponse;
import com.miui.tsmclient.pay.OrderInfo;

public interface PayTaskHandler<T extends PayableCardInfo> extends CardOperations<T> {
    BaseResponse processPayment(Context context, T cardInfo, OrderInfo orderInfo, Tag tag, Bundle extras);
}
