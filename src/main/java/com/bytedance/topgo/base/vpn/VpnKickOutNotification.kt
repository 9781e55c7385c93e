/*
 * Fills a notification builder for the VPN kick-out notice with the launcher icon, a localized
 * title and text, no content intent, and auto-cancel.
 */
package com.bytedance.topgo.base.vpn

import androidx.core.app.NotificationCompat
import androidx.core.util.Consumer
import com.bytedance.topgo.TopGoApplication
import com.mi.oa.R

/**
 * A stateless singleton, so the same instance can be passed wherever a builder consumer is
 * expected.
 */
object VpnKickOutNotification : Consumer<NotificationCompat.Builder> {
    override fun accept(builder: NotificationCompat.Builder) {
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(TopGoApplication.instance.getString(R.string.vpn_tips_title_kick_out))
                .setContentText(TopGoApplication.instance.getString(R.string.vpn_tips_desc_kick_out))
                .setContentIntent(null)
                .setAutoCancel(true)
    }

}
