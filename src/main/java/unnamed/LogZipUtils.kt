package unnamed

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Packs the client's log files (Logger2's folder and the APM event folder) into one zip. */
object LogZipUtils {
    /** Writes the zip to zipPath; false when nothing could be written. */
    @JvmStatic
    fun zipLogs(zipPath: String?): Boolean {
        if (zipPath == null) return false
        return try {
            val target = File(zipPath)
            target.parentFile?.mkdirs()
            ZipOutputStream(FileOutputStream(target)).use { zip ->
                for (dir in listOf(Logger2.logDir, ApmEventCacheStore.instance.getLogsDir())) {
                    dir.listFiles()?.filter { it.isFile }?.forEach { file ->
                        zip.putNextEntry(ZipEntry(dir.name + "/" + file.name))
                        file.inputStream().use { it.copyTo(zip) }
                        zip.closeEntry()
                    }
                }
            }
            true
        } catch (e: Exception) {
            Logger2.logError("LogZipUtils", "zip logs failed", e)
            false
        }
    }
}
