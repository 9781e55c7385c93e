package unnamed

import java.io.File

/** Deleting files and folders of the client's caches. */
object FileUtils {
    /** Deletes a file (or a folder with its content); false when something stayed. */
    @JvmStatic
    fun delete(file: File?): Boolean = file == null || !file.exists() || file.deleteRecursively()

    /** Deletes the folder's content and the folder. */
    @JvmStatic
    fun deleteDirectory(dir: File?): Boolean = delete(dir)
}
