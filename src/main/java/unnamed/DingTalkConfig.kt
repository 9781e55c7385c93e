package unnamed

/**
 * The DingTalk app id of the current authorisation request; the login screens set it before
 * sending the request to DingTalk.
 */
object DingTalkConfig {
    @JvmField
    var appId: String? = null
}
