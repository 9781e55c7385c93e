/*
 * Fetches a pending log-collection task from the server, zips local logs into a temporary file,
 * uploads the file to the task's URL and reports the outcome back. checkLogCollect drives the
 * flow. checkNeedCollectLog gets the task, and an expired task is reported as failed without
 * uploading. Otherwise uploadLog builds an UploadLogResultBean, which reportLogCollectResult turns
 * into JSON through resultBody and posts. start uses the shared started flag to launch the
 * background job on the IO scope at most once, and client keeps that job. Fetch and report errors
 * are logged, not rethrown.
 */
package unnamed

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.UploadLogResultBean
import com.bytedance.topgo.bean.WsLogCollectBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File

object LogCollectManager {
    /**
     * Set to true by start, and nothing here resets it, so later start calls return without
     * launching a second job.
     */
    var started: Boolean = false
    var client: Job? = null
    val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Created on first access through ServiceLocator and then reused for every fetch and report
     * call.
     */
    val apiService: LogCollectApi by lazy {
        ServiceLocator.getInstance().create(LogCollectApi::class.java)
    }

    /** Checks for a task now and every ten minutes after (logCollectLoop), once per process. */
    fun start() {
        if (started) {
            return
        }
        started = true
        client = scope.launch { logCollectLoop() }
    }

    //校验是否有可用的日志收集任务
    suspend fun checkLogCollect() {
        val logCollectWSBody = checkNeedCollectLog()
        Logger2.logDebug("LogCollectManager", "checkLogCollect task=$logCollectWSBody")
        if (logCollectWSBody == null) {
            return
        }

        // 信息已超过有效期，直接上报日志收集结果
        if (System.currentTimeMillis() >= logCollectWSBody.expiredAt * 1000L) {
            logCollectWSBody.taskId?.let {
                val collectLogResultBean = UploadLogResultBean(1, "已过期", it)
                reportLogCollectResult(collectLogResultBean)
            }
            return
        }

        //获取必要信息
        val url = logCollectWSBody.url ?: return
        val taskID = logCollectWSBody.taskId ?: return

        val collectLogResultBean = uploadLog(url, taskID)

        reportLogCollectResult(collectLogResultBean)
    }

    //查询是否有可用的日志收集任务
    private suspend fun checkNeedCollectLog(): WsLogCollectBean? {
        try {
            val response = withContext(Dispatchers.IO) {
                apiService.fetchLogCollectTask()
            }
            // Any nonzero response code counts as "no task", the same as a network error caught
            // below.
            return if (response.code == 0) {
                val logCollectTaskInfo = response.data
                logCollectTaskInfo.taskInfo
            } else {
                null
            }
        } catch (e: Throwable) {
            Logger2.logError("LogCollectManager", "checkNeedCollectLog error", e)
            return null
        }
    }

    suspend fun uploadLog(url: String, taskID: String): UploadLogResultBean {
        var tmpZipLogFile: String? = null
        // tmpZipLogFile is assigned inside the block, so its path is known for cleanup even when
        // zipping returns false.
        val compressSuccess = withContext(Dispatchers.IO) {
            val dFile = File(TopGoApplication.q, "fbdir")
            if (!dFile.exists()) {
                dFile.mkdirs()
            }
            tmpZipLogFile = File(dFile, "lg_" + System.currentTimeMillis() + ".zip").absolutePath
            LogZipUtils.zipLogs(tmpZipLogFile)
        }
        // When compression fails, the partial zip is removed and a failure result with code 1 is
        // returned without attempting the upload.
        if (!compressSuccess) {
            tmpZipLogFile?.let { File(it).delete() }
            return UploadLogResultBean(1, "日志压缩失败", taskID)
        }
        //上传
        return withContext(Dispatchers.IO) {
            try {
                val zipPath = tmpZipLogFile
                val uploadResult = if (zipPath != null) {
                    FileUploader.uploadFile(
                        MediaType.parse("multipart/form-data"),
                        url,
                        zipPath
                    )
                } else {
                    null
                }
                // Code 0 means success with an empty message. On failure the code is 1 and the
                // message is the response body text, or an empty string when there is no response
                // or body.
                if (uploadResult != null && uploadResult.isSuccessful) {
                    UploadLogResultBean(0, "", taskID)
                } else {
                    UploadLogResultBean(1, uploadResult?.body()?.string().orEmpty(), taskID)
                }
            } catch (e: Throwable) {
                Logger2.logError("LogCollectManager", "uploadLog failed", e)
                UploadLogResultBean(1, e.toString(), taskID)
            } finally {
                // Runs after success, failure or exception, so the temporary zip never outlives
                // the upload attempt.
                tmpZipLogFile?.let { File(it).delete() }
            }
        }
    }

    private suspend fun reportLogCollectResult(collectLogResultBean: UploadLogResultBean) {
        val requestBody = resultBody(collectLogResultBean)

        try {
            withContext(Dispatchers.IO) {
                apiService.reportLogCollectStatus(requestBody)
            }
        } catch (e: Exception) {
            Logger2.logError("LogCollectManager", "reportLogCollectResult error", e)
        }
    }

    /**
     * Serializes the result as JSON with the keys code, msg and task_id, sent as UTF-8
     * application/json.
     */
    fun resultBody(collectLogResultBean: UploadLogResultBean): RequestBody {
        val requestBodyJson = JSONObject().apply {
            put("code", collectLogResultBean.code)
            put("msg", collectLogResultBean.msg)
            put("task_id", collectLogResultBean.taskId)
        }
        return RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            requestBodyJson.toString()
        )
    }
}
