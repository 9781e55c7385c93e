/*
 * Holds a numeric code, a message and a task id; equality comes from the data class.
 */
package com.bytedance.topgo.bean

data class UploadLogResultBean(
    var code:Int,
    var msg: String,
    var taskId: String,
) {
    override fun toString(): String {
        return "UploadLogResultBean(code=$code, msg=$msg, taskId=$taskId)"
    }
}
