package unnamed

/**
 * 消息撤回事件
 */
data class RevokePushEvent(
    var messageId: String,
)
