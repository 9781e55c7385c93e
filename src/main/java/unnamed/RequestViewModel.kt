/*
 * Provides an AndroidViewModel base that runs network calls as coroutines and feeds their results
 * and errors into LiveData for the UI. Each launch variant can set isShowLoading to true, runs the
 * suspend block on Dispatchers.IO inside viewModelScope, then back on the main thread writes the
 * data to the caller's LiveData when the response code is 0. Otherwise it passes an ActionError to
 * handleNetworkError and the caller's callback. Every variant sets isShowLoading to false in its
 * finally block. The two cache variants save successful responses as JSON under a digest-derived
 * path and read them back, one before the request and one only when the request throws.
 */
package unnamed

import android.app.Application
import android.text.TextUtils
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.LogoutReason
import com.bytedance.topgo.network.BaseResponse
import com.bytedance.topgo.network.error.ActionError
import com.mi.oa.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.HttpException
import java.lang.reflect.Type
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertificateException
import java.util.Locale
import javax.net.ssl.SSLHandshakeException

open class RequestViewModel(application: Application) : AndroidViewModel(application) {

    private val TAG: String = "BaseViewModel"
    /**
     * Filled with postValue when a response or ActionError carries the action "alert", so it may
     * be written from any thread.
     */
    val alertMsg = MutableLiveData<String>()
    /**
     * Holds the message and logout reason for an action of "logout"; it is written with setValue,
     * so the handlers that set it must run on the main thread.
     */
    val logout: MutableLiveData<Pair<String, LogoutReason>> = MutableLiveData<Pair<String, LogoutReason>>()

    val isShowLoading = MutableLiveData<Boolean>()

    fun setUp() {
    }

    private val disposables = CompositeDisposable()

    /**
     * The parameter is nullable, but a null task throws NullPointerException at the !! before
     * anything is added.
     */
    fun addDisposable(task: Disposable?) {
        disposables.add(task!!)
    }

    /**
     * Wraps the text unchanged with the media type application/json and charset utf-8.
     */
    fun createJsonRequestBody(json: String): RequestBody {
        return RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json
        )
    }

    /** This JSON text as a request body. */
    @JvmName("toJsonRequestBody")
    fun String.createJsonRequestBody(): RequestBody = createJsonRequestBody(this)

    /**
     * Uses setValue, so it must be called on the main thread; every launch variant calls it from a
     * finally block running in viewModelScope.
     */
    fun dismissLoading() {
        return isShowLoading.setValue(false)
    }

    fun getResourceString(
        @StringRes id: Int
    ): String {
        return getApplication<Application>().resources.getString(id)
    }

    fun getResourceString(
        @StringRes id: Int, vararg formatArgs: Any
    ): String {
        return getApplication<Application>().resources.getString(
            id, *formatArgs
        )
    }

    /**
     * Unwraps a BaseResponse into liveData. With handleErr false, no toast, alert or logout comes
     * from this call, and only errorCallBack sees failures.
     */
    fun <T> launch(
        block: suspend CoroutineScope.() -> BaseResponse<T>,
        liveData: MutableLiveData<T>,
        errorCallBack: ((Throwable) -> Unit)? = null,
        withLoading: Boolean = false,
        isShowToast: Boolean = false,
        handleMessage: Boolean = false,
        customMsg: String = "",
        printResp: Boolean = false,
        handleErr: Boolean = true
    ) {

        if (withLoading) showLoading()

        viewModelScope.launch {
            try {
                // The block runs on the IO dispatcher, and the code after it resumes on the
                // viewModelScope thread, so liveData.value can use setValue.
                val response = withContext(Dispatchers.IO) {
                    block.invoke(this)
                }

                if (printResp) {
                    try {
                        // Any failure while serializing the response for the log is swallowed, so
                        // logging can never turn a good response into an error.
                        logInfo(
                            TAG,
                            "resp=" + TopGoApplication.getJsonConverter().toJson(response),
                        )
                    } catch (e: Exception) {
                    }
                } else {
                    response.toString()
                    logDebug(TAG)
                }

                // A code of 0 is the only success; any other code, even with data present, goes to
                // the error path.
                if (response.code == 0) {
                    if (handleMessage) handleCommonMessage(response)
                    liveData.value = response.data
                } else {
                    if (handleErr)
                        handleNetworkError(
                            ActionError(
                                response.code,
                                response.message,
                                response.action,
                                response.logoutReason
                            ),
                            null,
                            isShowToast
                        )
                    // Receives a separate ActionError built from the same fields, and it is called
                    // whether or not handleErr is set.
                    errorCallBack?.invoke(
                        ActionError(
                            response.code,
                            response.message,
                            response.action,
                            response.logoutReason
                        )
                    )
                }
            } catch (e: Throwable) {
                logError(TAG, "launch request error", e)
                // This catch also covers exceptions thrown by LiveData observers while
                // response.data is set above.
                if (handleErr) handleNetworkError(e, customMsg, isShowToast = isShowToast)
                // Runs after the UI handling, so the callback also fires for exceptions raised
                // while delivering data to observers.
                errorCallBack?.invoke(e)
            } finally {
                dismissLoading()
            }
        }
    }

    /**
     * Takes the block's raw result with no code check. If data is null, the result is discarded.
     * Since isShowToast defaults to false, plain exceptions show nothing unless the caller asks.
     */
    fun <T> launchT(
        block: suspend CoroutineScope.() -> T,
        data: MutableLiveData<T>?,
        errorCallBack: (() -> Unit)? = null,
        withLoading: Boolean = false,
        isShowToast: Boolean = false,
        customMsg: String = ""
    ) {

        if (withLoading) showLoading()

        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    block.invoke(this)
                }

                data?.value = response
            } catch (e: Throwable) {
                logError(TAG, "launchT request error", e)
                // The callback runs before the error is shown and gets no exception argument.
                errorCallBack?.invoke()
                handleNetworkError(e, customMsg, isShowToast)
            } finally {
                dismissLoading()
            }
        }
    }

    /**
     * Shows the cached response first, if one exists, then replaces it with the network result. On
     * success, observers may therefore see two values in turn.
     */
    fun <T, M : BaseResponse<T>> launchWithCache(
        block: suspend CoroutineScope.() -> BaseResponse<T>,
        liveData: MutableLiveData<T>,
        errorCallBack: (() -> Unit)? = null,
        withLoading: Boolean = false,
        isShowToast: Boolean = false,
        handleMessage: Boolean = false,
        customMsg: String = "",
        cacheKey: String,
        type: Type,
        networkCallback: (() -> Unit)? = null,
    ) {

        // The key is combined with the device query before hashing, so the same cacheKey gives
        // different cache files for different device queries.
        val cachePath =
            DigestUtils.getStringMd5(cacheKey + Logger2.getDeviceQuery(TopGoApplication.instance))
                .lowercase(Locale.getDefault())

        if (withLoading) showLoading()

        viewModelScope.launch {
            try {
                // A null config or a missing entry yields null, and nothing is shown from the
                // cache.
                val cacheData =
                    async(Dispatchers.IO) {
                        LazySingleton.holder
                            .getInstance().config?.loadJson(cachePath, type) as BaseResponse<T>?
                    }.await()

                if (cacheData != null && cacheData.code == 0) {
                    liveData.value = cacheData.data
                    val cacheMessage = "cache data =$cacheData"
                    logDebug(TAG)
                }
            } catch (e: Throwable) {
                // Cache failures are only logged, so the network request below still runs.
                logError(TAG, "launchWithCache cache error", e)
            }

            try {
                val response = withContext(Dispatchers.IO) {
                    block.invoke(this)
                }

                // Only successful responses are saved, so an error response never overwrites a
                // good cached one.
                if (response.code == 0) {
                    LazySingleton.holder.getInstance().config
                        ?.saveJson(cachePath, response)
                }

                TopGoApplication.getJsonConverter().toJson(response)
                logDebug(TAG)
                if (response.code == 0) {
                    if (handleMessage) handleCommonMessage(response)
                    liveData.value = response.data
                } else {
                    // Unlike launch, there is no handleErr switch, so error codes always reach the
                    // toast, alert or logout handling, even after cached data was shown.
                    handleNetworkError(
                        ActionError(
                            response.code,
                            response.message,
                            response.action,
                            response.logoutReason
                        ),
                        null,
                        isShowToast
                    )
                    errorCallBack?.invoke()
                }
            } catch (e: Throwable) {
                logError(TAG, "launchWithCache request error $e", e)
                handleNetworkError(e, customMsg, isShowToast)
                errorCallBack?.invoke()
            } finally {
                dismissLoading()
                // Runs once the network part is over, whatever its outcome.
                networkCallback?.invoke()
            }
        }
    }

    /**
     * Tries the network first and reads the cache only when the request throws. A non-zero
     * response code does not fall back to the cache.
     */
    fun <T, M : BaseResponse<T>> launchWithCacheShowOne(
        block: suspend CoroutineScope.() -> BaseResponse<T>,
        liveData: MutableLiveData<T>,
        errorCallBack: ((Throwable) -> Unit)? = null,
        withLoading: Boolean = false,
        isShowToast: Boolean = false,
        handleMessage: Boolean = false,
        customMsg: String = "",
        cacheKey: String,
        type: Type,
        handleErr: Boolean = true,
        isShowHttpError: Boolean = false
    ) {

        val cachePath =
            DigestUtils.getStringMd5(cacheKey + Logger2.getDeviceQuery(TopGoApplication.instance))
                .lowercase(Locale.getDefault())

        if (withLoading) showLoading()

        viewModelScope.launch {
            try {
                try {
                    val response = withContext(Dispatchers.IO) {
                        block.invoke(this)
                    }

                    if (response.code == 0) {
                        LazySingleton.holder.getInstance().config
                            ?.saveJson(cachePath, response)
                    }

                    TopGoApplication.getJsonConverter().toJson(response)
                    logDebug(TAG)
                    if (response.code == 0) {
                        if (handleMessage) handleCommonMessage(response)
                        liveData.value = response.data
                    } else {
                        val httpError = ActionError(
                            response.code,
                            response.message,
                            response.action,
                            response.logoutReason
                        )
                        // The same ActionError instance goes to both the handler and the callback.
                        if (handleErr) handleNetworkError(httpError, null, isShowToast)
                        errorCallBack?.invoke(httpError)
                    }
                } catch (e: Throwable) {
                    logError(TAG, "launchWithCache request error $e", e)
                    // When set, the callback gets the network exception at once. If reading the
                    // cache then fails, it is called a second time with that error.
                    if (isShowHttpError) {
                        errorCallBack?.invoke(e)
                    }
                    // the request failed, fall back to the cached response
                    try {
                        val cacheData =
                            withContext(Dispatchers.IO) {
                                LazySingleton.holder.getInstance().config
                                    ?.loadJson(cachePath, type) as BaseResponse<T>?
                            }
                        // A cache hit hides the network failure from the UI: handleNetworkError
                        // runs here only if reading the cache itself throws.
                        if (cacheData != null && cacheData.code == 0) {
                            liveData.value = cacheData.data
                            val cacheMessage = "cache data =$cacheData"
                            logDebug(TAG)
                        }
                    } catch (e: Throwable) {
                        logError(TAG, "launchWithCache cache error", e)
                        if (handleErr) handleNetworkError(e, customMsg, isShowToast)
                        errorCallBack?.invoke(e)
                    }
                }
            } finally {
                dismissLoading()
            }
        }
    }

    /**
     * Delegates with no custom message.
     */
    fun handleNetworkError(e: Throwable?, isShowToast: Boolean) {
        handleNetworkError(e, null, isShowToast)
    }

    @JvmOverloads
    fun handleNetworkError(
        e: Throwable?, customMsg: String? = null, isShowToast: Boolean = true
    ) {
        logError(
            TAG, "handleNetworkError ", e
        )
        // The error is logged before this check, so a null error still writes a log entry.
        if (e == null) return

        // ActionError messages are shown whatever isShowToast says; that flag only gates the other
        // exception types.
        if (e is ActionError) {
            if (!TextUtils.isEmpty(e.action)) {
                // The action "toast" and any unknown action both produce a short toast of the
                // error message.
                when (e.action) {
                    "toast" -> {
                        showToast(e.errorMessage, Toast.LENGTH_SHORT)
                    }
                    "logout" -> {
                        logout.value = e.errorMessage to e.logoutReason
                    }
                    "alert" -> {
                        alertMsg.postValue(e.errorMessage)
                    }
                    else -> {
                        showToast(e.errorMessage, Toast.LENGTH_SHORT)
                    }
                }
            } else {
                showToast(e.errorMessage, Toast.LENGTH_SHORT)
            }
        } else {
            if (isShowToast) {
                if (e is HttpException) {
                    // The HTTP status is added to a fixed base. For example, a 404 becomes
                    // 21020404, passed as text into the network_err string.
                    val errorCode =
                        21020000 + e.code()
                    showToast(
                        if (TextUtils.isEmpty(customMsg)) getResourceString(
                            R.string.network_err, "$errorCode"
                        ) else customMsg, Toast.LENGTH_SHORT
                    )
                } else if (e is SocketTimeoutException) {
                    showToast(
                        if (TextUtils.isEmpty(customMsg)) getResourceString(
                            R.string.http_error_timeout, (21021001)
                        ) else customMsg, Toast.LENGTH_SHORT
                    )
                } else if (e is SSLHandshakeException) {
                    // The certificate case ignores customMsg. A handshake failure with any other
                    // cause shows the generic webview_load_fail text.
                    if (e.cause is CertificateException) {
                        showToast(
                            getResourceString(
                                R.string.http_error_cert, 21021202
                            ), Toast.LENGTH_SHORT
                        )
                    } else {
                        showToast(getResourceString(R.string.webview_load_fail), Toast.LENGTH_SHORT)
                    }
                } else if (e is UnknownHostException) {
                    showToast(
                        if (TextUtils.isEmpty(customMsg)) getResourceString(
                            R.string.http_error_dns, 21021003
                        ) else customMsg, Toast.LENGTH_SHORT
                    )
                } else {
                    // Any other exception type uses customMsg when it is non-empty, otherwise the
                    // generic load-failure string.
                    val errMsg =
                        if (TextUtils.isEmpty(customMsg)) getResourceString(R.string.webview_load_fail) else customMsg
                    showToast(
                        errMsg, Toast.LENGTH_SHORT
                    )
                }
            }
        }
    }

    /**
     * Called only for successful responses when handleMessage is true. It mirrors the ActionError
     * branch of handleNetworkError, but here "toast" falls into the else branch.
     */
    fun handleCommonMessage(response: BaseResponse<*>?) {
        if (response == null) {
            return
        }

        // An empty or null action still toasts the message, so a success with handleMessage set
        // always shows something unless the action is "logout" or "alert".
        if (!TextUtils.isEmpty(response.action)) {
            when (response.action) {
                "logout" -> {
                    logout.value = response.message to response.logoutReason
                }
                "alert" -> {
                    alertMsg.postValue(response.message)
                }
                else -> {
                    showToast(response.message, Toast.LENGTH_SHORT)
                }
            }
        } else {
            showToast(response.message, Toast.LENGTH_SHORT)
        }
    }

    /**
     * Uses setValue, so like dismissLoading it must be called on the main thread. The launch
     * variants call it before starting the coroutine.
     */
    fun showLoading() {
        isShowLoading.value = true
    }

    /**
     * The framework calls this when the view model is finally destroyed. viewModelScope coroutines
     * are cancelled by the framework separately.
     */
    public override fun onCleared() {
        super.onCleared()
        // Disposes every request still running for this view model, once.
        disposables.dispose()
    }
}
