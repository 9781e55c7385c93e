/*
 * Declares the card operations a card type T must support: activate, download, update, delete and
 * query, each returning a BaseResponse, plus release. Query is the only operation that takes no
 * Bundle of parameters.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.miui.tsmclient.entity.CardInfo;
import com.miui.tsmclient.model.BaseResponse;

public interface CardOperations<T extends CardInfo> {
    BaseResponse activateCard(Context context, T card, Bundle param);

    BaseResponse deleteCard(Context context, T card, Bundle param);

    void release();

    BaseResponse downloadCard(Context context, T card, Bundle param);

    BaseResponse updateCard(Context context, T card, Bundle param);

    BaseResponse queryCard(Context context, T card);
}
