/*
 * Wraps the WsLogCollectBean that Gson reads from the task_info key, which stays null when the key
 * is missing.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class LogCollectTaskInfo {
    @SerializedName("task_info")
    var taskInfo: WsLogCollectBean? = null
}
