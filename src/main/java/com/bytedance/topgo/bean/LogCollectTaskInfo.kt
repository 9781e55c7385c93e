package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Wrapper for a payload whose log collection task sits under "task_info".
 */
class LogCollectTaskInfo {
    @JsonName("task_info")
    var taskInfo: WsLogCollectBean? = null
}
