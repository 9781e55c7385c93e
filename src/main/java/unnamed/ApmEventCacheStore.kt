/*
 * Keeps monitoring events in files on disk and uploads them in batches. storeEvent appends each
 * event as one JSON line to an "events" file in the logs folder. When a size, count or time rule
 * says the file is due, it is moved into the upload folder under a timestamp name ending ".up".
 * uploadFile, started by scheduleFlush or FlushRunnable, renames each pending file to ".uping",
 * sends its lines as one JSON array, and deletes it on success or restores ".up" on failure. The
 * companion holds the shared state: thresholds, last upload time, pending event count and one
 * upload mutex.
 */
package unnamed

import android.text.TextUtils
import com.bytedance.topgo.TopGoApplication
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ApmEventCacheStore {

    companion object {
        @JvmField
        var uploadIntervalSeconds: Int = 5 * 60

        @JvmField
        var uploadEventThreshold: Int = 50

        @JvmField
        var lastUploadTime: Long = 0

        @JvmField
        val instance = ApmEventCacheStore()

        @JvmField
        val eventQueue = ArrayBlockingQueue<String>(1000)

        @JvmField
        val executor: ExecutorService = Executors.newSingleThreadExecutor()

        @JvmField
        var pendingEventCount = AtomicInteger(0)

        @JvmField
        val reportApi: Lazy<LogCollectApi> = lazy {
            ServiceLocator.getInstance().create(LogCollectApi::class.java)
        }

        /** One upload pass at a time (the flush timer and the writer both start passes). */
        private val uploadLock = kotlinx.coroutines.sync.Mutex()

        // The writer thread consumes eventQueue; it starts with the first use of the queue.
        init {
            executor.execute(ApmLogWriter)
        }
    }

    fun getLogsDir(): File {
        // The main process and the other process write to separate subfolders, so their event
        // files do not collide.
        return if (TopGoApplication.instance.isMainProcess)
            // The logs folder sits inside the upload folder. Its "events" file has no ".up" or
            // ".uping" suffix, so listPendingFiles never picks it up.
            File(getLogNeedUploadDir(), "logs")
        else
            File(getLogNeedUploadDir(), "logs_vpn")
    }

    fun getLogNeedUploadDir(): File {
        val dirName = if (TopGoApplication.instance.isMainProcess)
            "log_need_upload"
        else
            "log_need_upload_vpn"
        val dir = File(TopGoApplication.instance.filesDir, dirName)
        // Creates the folder on demand, so each caller gets a folder that exists.
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun listPendingFiles(): ArrayList<File> {
        val files = getLogNeedUploadDir().listFiles()
        val result = ArrayList<File>()
        if (files != null) {
            for (file in files) {
                val path = file.absolutePath
                // Both suffixes count as pending, so a file left as ".uping" by an interrupted
                // pass is sent again on the next pass.
                if (path.endsWith(".up") || path.endsWith(".uping")) {
                    result.add(file)
                }
            }
        }
        return result
    }

    fun markFileForUpload(file: File) {
        // The new name is the current millis plus ".up", and the file stays in its own folder.
        val newName = System.currentTimeMillis().toString() + ".up"
        val parentDir = file.parentFile
        file.renameTo(File(parentDir, newName))
    }

    fun shouldUploadFile(file: File): Boolean {
        // Due if the interval has passed and the file has data, or if the file is over 10240
        // bytes, or if enough events are pending. For example, with the defaults, 50 stored events
        // trigger it even if the file is small and less than 300 s have passed.
        return (System.currentTimeMillis() - lastUploadTime >= uploadIntervalSeconds * 1000L
                && file.length() > 0)
                || file.length() > (10 * 1024)
                || pendingEventCount.get() >= uploadEventThreshold
    }

    @Throws(IOException::class, JSONException::class)
    fun readEventsAsJson(file: File): String {
        val raf = RandomAccessFile(file, "r")
        raf.seek(0L)
        val buffer = ByteArrayOutputStream()
        try {
            // Read until the end of the file is signalled by EOFException
            while (true) {
                // Reads one byte at a time. Reaching the end throws EOFException, and that is the
                // normal exit into the catch block.
                buffer.write(raf.readByte().toInt())
            }
        } catch (e: EOFException) {
            val text = buffer.toString("UTF-8")
            // Each non-empty line must be one JSON object, or JSONException propagates. An empty
            // file yields "[]".
            val lines = text.split("\n")
            val events = JSONArray().apply {
                for (line in lines) {
                    if (!TextUtils.isEmpty(line)) {
                        put(JSONObject(line))
                    }
                }
            }
            return events.toString()
        } finally {
            // Runs on every path, including the return from inside the catch.
            raf.close()
        }
    }

    /**
     * Appends one event as a JSON line to the current events file; once that file is due for
     * upload it is marked ".up" and a new one is started.
     */
    @Synchronized
    fun storeEvent(event: JSONObject) {
        val dir = getLogsDir()
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, "events")
        file.appendText(event.toString() + "\n")
        pendingEventCount.incrementAndGet()
        if (shouldUploadFile(file)) {
            // The file moves out of the logs folder into the upload folder, so the next append
            // creates a fresh "events" file.
            file.renameTo(File(getLogNeedUploadDir(), System.currentTimeMillis().toString() + ".up"))
        }
    }

    fun scheduleFlush() {
        // The upload runs on the IO dispatcher and is not awaited; the repost below happens right
        // away.
        GlobalScope.launch(Dispatchers.IO) {
            instance.uploadFile()
        }
        if (uploadIntervalSeconds > 0) {
            // FlushRunnable calls scheduleFlush again, so one call keeps a repeating cycle of one
            // upload pass per interval.
            MainHandler.handler.postDelayed(
                FlushRunnable,
                uploadIntervalSeconds * 1000L
            )
        }
    }

    object FlushRunnable : Runnable {
        override fun run() {
            instance.scheduleFlush()
        }
    }

    /**
     * Holding the mutex for the whole loop keeps two passes from renaming or sending the same file
     * at once.
     */
    suspend fun uploadFile() = uploadLock.withLock {
        for (file in listPendingFiles()) {
            val uploadingFile = markFileUploading(file)
            try {
                val eventsJson = readEventsAsJson(uploadingFile)
                // The time and the count are reset as soon as the file is read, before the request
                // is sent, so they are updated even if sending fails.
                lastUploadTime = System.currentTimeMillis()
                pendingEventCount.set(0)

                val body = JSONObject().apply {
                    put("events", JSONArray(eventsJson))
                }
                Logger2.logInfo("ApmEventCacheStore", "report event = $body")

                val requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    body.toString()
                )
                val response = reportApi.value.reportClientMonitor(requestBody)
                // The file is deleted only after the report call returns without throwing.
                uploadingFile.delete()
            } catch (e: Exception) {
                Logger2.logError("ApmEventCacheStore", "report event error", e)
                // Drop the "ing" suffix so the file is picked up again as ".up"
                val path = uploadingFile.absolutePath
                // Removing the last 3 characters turns "123.uping" back into "123.up". This path
                // runs for read, parse and network failures alike.
                uploadingFile.renameTo(File(path.substring(0, path.length - 3)))
            }
        }
    }

    /**
     * Returns the ".uping" file to read. A file already ending in ".uping" is returned as is;
     * otherwise "ing" is appended, so "123.up" becomes "123.uping".
     */
    fun markFileUploading(file: File): File {
        val path = file.absolutePath
        if (path.endsWith(".uping")) {
            return file
        }
        val newFile = File(path + "ing")
        file.renameTo(newFile)
        return newFile
    }
}
