/*
 * Keeps one process-wide WebSocket link to the server and turns its JSON messages into EventBus
 * events. createWebSocketClient builds a fresh OkHttpClient (an optional custom certificate,
 * cookies, 20-second timeouts and pings) and opens the socket. reconnect guards that build with
 * the connected and reconnecting flags plus login, app-running and network checks. The listener
 * acknowledges each text message it handles without error through sendAck, and on close or failure
 * it tears the client down with closeClient. Only onFailure calls reconnect, and it does so at
 * most three times between successful opens.
 */
package unnamed

import org.greenrobot.eventbus.EventBus

import android.text.TextUtils

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.vpn.ProtectedSSLSocketFactory
import com.bytedance.topgo.bean.MfaPushInfoBean
import com.bytedance.topgo.bean.WsLogCollectBean
import com.bytedance.topgo.bean.WsMsgBean
import com.bytedance.topgo.bean.WsNotifyMsgBean
import com.bytedance.topgo.utils.http.CookieJarImpl
import com.bytedance.topgo.utils.http.HttpsClientUtil

import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

import org.json.JSONException
import org.json.JSONObject

class WebSocketManager private constructor() {
    @Volatile
    private var reconnecting = false
    /**
     * Set true by onOpen or any incoming frame and false by onClosed or onFailure; while it is
     * true, reconnect returns at once.
     */
    @Volatile
    private var connected = false

    /**
     * Replaced on each createWebSocketClient. closeClient shuts down this client's dispatcher
     * executor, so it accepts no new calls afterwards.
     */
    private var okHttpClient: OkHttpClient? = null
    /**
     * Holds the socket from the latest build. Callbacks compare against it through isCurrentSocket
     * so that events from replaced sockets are dropped.
     */
    private var webSocket: WebSocket? = null
    var url: String? = null
    /**
     * Counts the onFailure calls that triggered a reconnect since the last onOpen.
     */
    private var retryCount = 0

    companion object {
        @Volatile
        private var instance: WebSocketManager? = null
        fun getInstance(): WebSocketManager {
            // Double-checked locking: the unlocked check avoids the lock once the instance exists,
            // and the locked check stops two threads that both saw null from each building one.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = WebSocketManager()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * 关闭当前的webSocket连接并释放client
     */
    fun closeClient() {
        try {
            // Sends close code 1002 with a reason. A throw here is only logged, so the client
            // teardown below still runs.
            webSocket?.close(1002, "closeClient manualy")
        } catch (e: Exception) {
            Logger2.logError(
                "WebSocketManager",
                "[-] reconnect, client closeClient mWebSocketClient",
                e
            )
        }

        try {
            // Closes any HTTP cache, stops the dispatcher's executor and evicts pooled
            // connections; any exception is ignored.
            okHttpClient?.let {
                it.cache()?.close()
                it.dispatcher().executorService().shutdown()
                it.connectionPool().evictAll()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 创建webSocket的连接
     */
    fun createWebSocketClient() {
        Logger2.logDebug("WebSocketManager")
        // A new builder on every call, so nothing from an earlier client carries over.
        val builder = OkHttpClient.Builder()
        //如果配置了自签名证书，添加SSL证书验证
        try {
            val certString = CacheManager.getInstance().getGlobalString("self_signed_cert", "")
            // Only a non-empty stored certificate string triggers the custom trust manager;
            // otherwise the builder keeps OkHttp's default trust.
            if (!TextUtils.isEmpty(certString)) {
                val certs = HttpsClientUtil.getCertFromString(certString)
                val customTrustManager = HttpsClientUtil.createCustomTrustManager(certs)
                val protectSocketFactory = ProtectedSSLSocketFactory()
                // The SSL factory built from the custom trust manager is wrapped in
                // ProtectedSSLSocketFactory before it is set. If any step throws, the error is
                // logged and the client is built without it.
                protectSocketFactory.setDelegate(
                    HttpsClientUtil.createSSLSocketFactory(
                        customTrustManager
                    )
                )
                HttpsClientUtil.setSSL(builder, null, protectSocketFactory)
            }
        } catch (e: Exception) {
            Logger2.logError("WebSocketManager", "[-] createWebSocketClient, set ssl", e)
        }

        //Cookie设置
        builder.cookieJar(CookieJarImpl(true, true))

        //心跳、超时设置
        okHttpClient = builder.connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .pingInterval(20, TimeUnit.SECONDS)
            .build()

        val queryParams = Logger2.getDeviceQuery(TopGoApplication.getInstance())
        // The active server URL plus /api/ws/socket, with the device query string appended.
        val wsUrl = "${AppConfig.getActiveUrl()}/api/ws/socket?$queryParams"
        Logger2.logDebug("WebSocketManager")
        val request = Request.Builder()
            .url(wsUrl)
            .removeHeader("User-Agent") //remove the okhttp's User-Agent
            .addHeader("User-Agent", TopGoApplication.promotionUA)
            .addHeader("Host", AppConfig.getEffectiveHost())
            .addHeader("Origin", AppConfig.getActiveUrl())
            .build()
        // newWebSocket connects asynchronously, so the outcome arrives later in the listener
        // callbacks.
        webSocket = okHttpClient?.newWebSocket(request, listener)
    }

    /**
     * websocket的回调消息，目前主要用于收发消息
     */
    private val listener: WebSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            Logger2.logDebug("WebSocketManager")
            // A successful open restores the retry budget that onFailure uses.
            retryCount = 0
            "[+] client request header:${response.request().headers()}"
            Logger2.logDebug("WebSocketManager")
            "[+] client response header:${response.headers()}"
            Logger2.logDebug("WebSocketManager")
            "[+] client response:$response"
            Logger2.logDebug("WebSocketManager")
            connected = true
            reconnecting = false
        }

        // The envelope is parsed into WsMsgBean, then its data is parsed again into a type chosen
        // by action and posted on EventBus. Unknown actions post nothing but are still
        // acknowledged.
        override fun onMessage(webSocket: WebSocket, string: String) {
            Logger2.logDebug("WebSocketManager")
            Logger2.logInfo("WebSocketManager", "[+] 1 message:$string")
            val currentThread = Thread.currentThread()
            currentThread.name
            Logger2.logDebug("WebSocketManager")
            connected = true
            reconnecting = false
            try {
                val wsMessage = TopGoApplication.getJsonParser().fromJson(string, WsMsgBean::class.java)
                when (wsMessage.action) {
                    "notify_info" -> {
                        val msg = TopGoApplication.getJsonParser().fromJson(
                            wsMessage.data,
                            WsNotifyMsgBean::class.java
                        )
                        if (msg != null) {
                            // Posted sticky, so a subscriber that registers later still receives
                            // the latest notice.
                            EventBus.getDefault().postSticky(msg)
                        }
                    }

                    "push_mfa", "push_xiaomi_login" -> {
                        val msg = TopGoApplication.getJsonParser().fromJson(
                            wsMessage.data,
                            MfaPushInfoBean::class.java
                        )
                        if (msg != null) {
                            // Both push actions are posted non-sticky and reach only subscribers
                            // registered at that moment.
                            EventBus.getDefault().post(msg)
                        }
                    }

                    "client_log_collect" -> {
                        val msg = TopGoApplication.getJsonParser().fromJson(
                            wsMessage.data,
                            WsLogCollectBean::class.java
                        )
                        Logger2.logInfo(
                            "WebSocketManager",
                            "receive log collect event = $msg msg.data = ${wsMessage.data}"
                        )
                        if (msg != null) {
                            // Sticky as well, so the latest collect request stays available to
                            // later subscribers.
                            EventBus.getDefault().postSticky(msg)
                        }
                    }

                    "revoke_push_mfa" -> {
                        val msg = TopGoApplication.getJsonParser().fromJson(
                            wsMessage.data,
                            MfaPushInfoBean::class.java
                        )
                        // Only the message id goes onward, wrapped in RevokePushEvent; a null
                        // message or id posts nothing.
                        msg?.messageId?.let {
                            EventBus.getDefault().post(RevokePushEvent(it))
                            Unit
                        }
                    }
                }
                // Reached only if parsing and posting did not throw; a throw skips the ack and
                // logs the raw text.
                sendAck(wsMessage.id)
            } catch (e: Exception) {
                Logger2.logError("WebSocketManager", "onMessage error msg = $string", e)
            }
        }

        // Binary frames refresh the flags like text frames but are neither dispatched nor
        // acknowledged.
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            connected = true
            reconnecting = false
            Logger2.logDebug("WebSocketManager")
            bytes.string(Charset.forName("UTF-8"))
            Logger2.logDebug("WebSocketManager")
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // An old socket closing after a replacement cannot tear down the new client.
            if (!isCurrentSocket(webSocket)) return
            Logger2.logDebug("WebSocketManager")
            // The flags are left unchanged here; they reset only in onClosed or onFailure.
            closeClient()
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (!isCurrentSocket(webSocket)) return
            connected = false
            reconnecting = false
            Logger2.logDebug("WebSocketManager")
            Logger2.logDebug("WebSocketManager")
            closeClient()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (!isCurrentSocket(webSocket)) return
            connected = false
            // Cleared before the reconnect call below, so the guard in reconnect does not block
            // it.
            reconnecting = false
            Logger2.logInfo("WebSocketManager", "[+] onFailure ......")
            Logger2.logInfo("WebSocketManager", "[+] throwable:$t")
            Logger2.logInfo("WebSocketManager", "[+] response:$response")
            closeClient()
            // A failure with retryCount at 0, 1 or 2 reconnects and increments the count. A fourth
            // failure since the last onOpen does nothing.
            if (retryCount < 3) {
                retryCount++
                reconnect()
            }
        }
    }

    /**
     * 重连服务器：未连接且不在连接中时，若已登录、应用运行中且网络可用，则关闭旧连接后重新创建
     */
    @Synchronized
    fun reconnect() {
        // @Synchronized uses the instance lock, the same lock isCurrentSocket takes, so a rebuild
        // and a socket check never interleave.
        Logger2.logDebug("WebSocketManager")
        // Skipped when a link is live or a connect is in flight. reconnecting stays true until
        // onOpen, onMessage, onClosed or onFailure clears it, or the client cannot be built.
        if (connected) {
            return
        }
        if (reconnecting) {
            return
        }
        val isLoginFlag = CacheManager.getInstance().getLoginBoolean("lgn", false)
        val appIsRunning = TopGoApplication.getInstance().isAppRunning()
        Logger2.logDebug("WebSocketManager")
        // No stored login flag, a stopped app or no network means no attempt, and the flags stay
        // as they are.
        if (!isLoginFlag || !appIsRunning || !NetworkStateUtils.isNetworkAvailable(TopGoApplication.getInstance())) {
            return
        }
        reconnecting = true
        // The old client is torn down before the build replaces the client and socket fields.
        closeClient()
        try {
            createWebSocketClient()
        } catch (e: Exception) {
            Logger2.logError(
                "WebSocketManager",
                "[-] reconnect, client closeClient all connection failed",
                e
            )
            // Without this reset, every later reconnect would return early at the reconnecting
            // check.
            reconnecting = false
        }
    }

    /**
     * Compares by identity, not equality, so only the exact socket instance from the latest build
     * matches.
     */
    private fun isCurrentSocket(ws: WebSocket): Boolean = synchronized(this) { ws === webSocket }

    /**
     * 发送ack给服务器
     */
    @Throws(JSONException::class)
    fun sendAck(id: String?) {
        // A null id sends nothing. The ack is JSON, for example
        // {"action":"message_received","id":"42"}.
        id?.let {
            val paramsObject = JSONObject()
            paramsObject.put("action", "message_received")
            paramsObject.put("id", it)
            val sendMsg = paramsObject.toString()
            Logger2.logInfo("WebSocketManager", "[+] sendStringMsg" + sendMsg)
            // send only queues the frame; if there is no socket, nothing is sent.
            webSocket?.send(sendMsg)
        }
    }
}
