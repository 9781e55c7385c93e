/*
 * Gson-mapped log collection task with a task id, a target URL and an expiry time; expiredAt stays
 * 0 when the key is missing.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class WsLogCollectBean {
    @SerializedName("task_id")
    var taskId: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("expired_at")
    var expiredAt: Long = 0

    override fun toString(): String {
        return "WsLogCollectBean(taskId=$taskId, url=$url, expiredAt=$expiredAt)"
    }
}
