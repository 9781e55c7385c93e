package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName as zo0

class WsLogCollectBean {
    @zo0("task_id")
    var taskId: String? = null

    @zo0("url")
    var url: String? = null

    /**
     * Stays 0 until a value is assigned.
     */
    @zo0("expired_at")
    var expiredAt: Long = 0

    override fun toString(): String {
        return "WsLogCollectBean(taskId=$taskId, url=$url, expiredAt=$expiredAt)"
    }
}
