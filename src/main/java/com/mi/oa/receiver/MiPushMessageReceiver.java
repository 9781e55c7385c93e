package com.mi.oa.receiver;

import android.content.Context;
import android.content.Intent;

import com.mi.oa.activity.MainActivity;
import com.mi.oa.lib.common.util.CommonConstants;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * The app's push receiver: a tapped push notification opens the main screen with the message
 * (extra "mi_push_message"), whose home page opens the plugin, fragment or web page it names.
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(CommonConstants.MIPUSH.PUSH_MESSAGE, message);
        context.startActivity(intent);
    }
}
