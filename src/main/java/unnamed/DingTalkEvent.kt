package unnamed

/**
 * The result of a DingTalk authorisation, posted on EventBus for the login screens: errCode 0 is
 * success (with code and state), -2 is cancel, anything else failure.
 */
class DingTalkEvent(val errCode: Int, val code: String, val state: String)
