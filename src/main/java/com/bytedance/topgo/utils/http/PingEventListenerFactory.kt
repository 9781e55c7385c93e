/*
 * Gives each OkHttp call a NetEventListener when its request carries a NetEventModel tag; untagged
 * calls get the no-op EventListener.NONE.
 */
package com.bytedance.topgo.utils.http

import okhttp3.Call
import okhttp3.EventListener

class PingEventListenerFactory : EventListener.Factory {

    override fun create(call: Call): EventListener {
        val model: NetEventModel? = call.request().tag(NetEventModel::class.java)
        return model?.let {
            NetEventListener(it)
        } ?: EventListener.NONE
    }
}
