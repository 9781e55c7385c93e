/*
 * Logs the outcome of a cast SDK init under the "CastSourceManager" tag; onFail logs its code and
 * message but not the exception, and onError keeps the interface's default.
 */
package unnamed

import com.byted.cast.common.config.IInitListener

class CastInitListener : IInitListener {
    override fun onSuccess() {
            Logger2.logInfo("CastSourceManager", "onInitCallback onSuccess")
    }

    override fun onFail(errCode: Int, errMsg: String, e: Exception) {
            Logger2.logError(
                "CastSourceManager",
                "onInitCallback onFail errCode=$errCode errMsg=$errMsg ",
                null
            )
    }

    override fun onError(errCode: Int, message: String?) {
        super.onError(errCode, message)
    }
}
