package unnamed

import android.content.Context

/** Progress and outcome of a download (HttpDownloadTask); called on OkHttp's callback thread. */
interface DownloadListener {
    fun onStart()
    fun onProgress(progress: Int)
    fun onCancel()
    /** The file is complete at [localUri] (the path asked for). */
    fun onDownloaded(localUri: String)
    /** [code] is the HTTP status, -1 (no response / no length) or 603 (writing failed). */
    fun onFailed(code: Int, obj: Any)
}
