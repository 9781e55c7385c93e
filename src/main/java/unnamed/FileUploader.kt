/*
 * Uploads a local file by a blocking HTTP PUT, using a shared OkHttp client built once with the
 * object.
 */
package unnamed

import com.bytedance.topgo.utils.http.HttpsClientUtil
import java.io.File
import java.io.IOException
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

object FileUploader {
    /**
     * The client is a var, so a replacement assigned here is used by every later upload.
     */
    var httpClient: OkHttpClient = HttpsClientUtil.getHttpsClient(false, 60)
    val instance: FileUploader? = null

    @Throws(IOException::class)
    fun uploadFile(type: MediaType?, uploadUrl: String, localPath: String): Response {
        val body = RequestBody.create(type, File(localPath))
        val getBuilder = Request.Builder().url(uploadUrl).put(body)

        // execute blocks the calling thread until the response arrives. The caller owns the
        // returned Response and must close it.
        return httpClient.newCall(getBuilder.build()).execute()
    }
}
