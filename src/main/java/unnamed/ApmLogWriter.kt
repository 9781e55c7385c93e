/*
 * Runs a single consumer loop that blocks on ApmEventCacheStore.eventQueue and appends each event
 * string as one line to the "events" file in the store's logs directory. Before each append it
 * asks the store whether the file is due for upload. If so, it marks the file and starts
 * store.uploadFile on the IO dispatcher without waiting. run() blocks and loops, so it needs a
 * thread of its own.
 */
package unnamed

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import kotlinx.coroutines.launch

object ApmLogWriter: Runnable {

    override fun run() {
        val store = ApmEventCacheStore.instance
        while (true) {
            try {
                //消费者
                val log = ApmEventCacheStore.eventQueue.take()
                if (log != null) {
                    // mkdirs is repeated for each event, so a deleted logs directory is recreated
                    // before the write.
                    val logFile = File(store.getLogsDir().apply { mkdirs() }, "events")
                    if (store.shouldUploadFile(logFile)) {
                        store.markFileForUpload(logFile)
                        kotlinx.coroutines.GlobalScope.launch(kotlinx.coroutines.Dispatchers.IO) { store.uploadFile() }
                    }
                    // The count goes up before the write, so an event dropped by a failed write is
                    // still counted.
                    ApmEventCacheStore.pendingEventCount.incrementAndGet()
                    writeLogFileFromQueue(logFile, log)
                }
            } catch (e: InterruptedException) {
                //被中断后继续等待下一条
            }
        }
    }

    private fun writeLogFileFromQueue( logFile: File, message : String) {
        try {
            Logger2.logInfo("ApmEventCacheStore", "writeLogFileFromQueue message = $message")
            // "rws" together with fd.sync forces each line to disk. The line is UTF-8, as
            // storeEvent writes it and readEventsAsJson reads it.
            RandomAccessFile(logFile, "rws").use { randomAccessFile ->
                randomAccessFile.seek(randomAccessFile.length())
                randomAccessFile.write((message + "\n").toByteArray())
                randomAccessFile.fd.sync()
            }
        }catch (e: IOException){
            //写入失败时丢弃该条日志
        }
    }
}
