/*
 * Checks whether the service should move to another domain and switches when the other one reports
 * itself as a healthy leader. checkDisaster first calls the check endpoint on the active domain.
 * If that fails with a non-HTTP error, it tries plain TCP connects to the same host. If no connect
 * succeeds, or the active domain reports the follower role, it queries the backup or default
 * domain instead. A healthy leader there flips the stored use_backup_domain flag, reconnects the
 * WebSocket and posts DomainSwitchEvent. startLoopCheck runs checkDisaster repeatedly on a shared
 * scope.
 */
package unnamed

import org.greenrobot.eventbus.EventBus

import android.net.Uri
import com.bytedance.topgo.bean.DisasterInfoBean
import com.bytedance.topgo.network.BaseResponse
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * 灾备容错逻辑处理
 */
object DisasterToleranceManager {

    private val TAG = "DisasterToleranceManager"

    /**
     * Set to true when the loop starts, so later startLoopCheck calls return early instead of
     * launching a second loop.
     */
    private var loopChecking = false

    private val apiService: DisasterInfoService by lazy {
        ServiceLocator.getInstance().create(DisasterInfoService::class.java)
    }

    suspend fun checkDisaster() {
        var response: BaseResponse<DisasterInfoBean>? = null
        val currentUrl = AppConfig.getActiveUrl()
        var url = "$currentUrl/api/disaster/check"
        var needCheckTelnet = false;
        // Holds only non-HTTP failures. An HttpException means the server answered, so it does not
        // trigger the TCP reachability test.
        var networkException: Throwable? = null
        // 使用原系统域名发起探测
        try {
            response = withContext(Dispatchers.IO) {
                apiService.getDisasterInfo(url)
            }
        } catch (exception: Throwable) {
            if (exception is HttpException) {
                Logger2.logError(TAG, "checkDisaster cause httpException", exception)
            } else {
                networkException = exception
            }
        }

        Logger2.logInfo(TAG, "checkDisaster url=$url result=$response")
        if (networkException != null) {
            Logger2.logError(TAG, "checkDisaster url=$url cause network exception", networkException);
            var checkTelnetResult = false
            // Up to five attempts (i = 0..4), each with a 3000 ms connect timeout, so an
            // unreachable host can take about 15 s here.
            for (i in 0..4) {
                // 直接与原域名的主机端口建立 TCP 连接，判断是否可达
                var socket: Socket? = null
                checkTelnetResult = try {
                    val uri = Uri.parse(currentUrl)
                    val host = uri.host
                    var port = uri.port
                    // 未指定端口时按协议取默认端口
                    if (port <= 0) {
                        if (currentUrl.startsWith("https://")) {
                            port = 443
                        } else if (currentUrl.startsWith("http")) {
                            port = 80
                        }
                    }
                    socket = Socket()
                    socket.connect(InetSocketAddress(host, port), 3000)
                    socket.isConnected
                } catch (e: IOException) {
                    e.printStackTrace()
                    Logger2.logError(NetworkStateUtils.TAG, "telnet failed url=$currentUrl", e)
                    false
                } finally {
                    // Closing happens in finally, so the socket is released whether the connect
                    // succeeded or threw.
                    try {
                        socket?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        Logger2.logError(NetworkStateUtils.TAG, "telnet close failed url=$currentUrl", e)
                    }
                }
                Logger2.logInfo(TAG, "checkTelnetForUrl index=$i url=$url result=$checkTelnetResult")
                // 只要连通任何一次，就不需要切换
                if (checkTelnetResult) {
                    break;
                }
            }
            // The backup check is needed only when every attempt failed.
            needCheckTelnet = !checkTelnetResult
        }

        // A follower reply forces the backup check even though the active domain answered.
        if (response != null && "follower" == response.data?.role) {
            needCheckTelnet = true
            Logger2.logInfo(TAG, "checkDisaster is follower url=$url, resp=$response")
        }
        if (!needCheckTelnet) {
            return;
        }

        // 访问备份域名
        try {
            val needUseDefaultDomain = AppConfig.isBackupDomainEnabled()
            val link = if(needUseDefaultDomain) AppConfig.getDefaultUrl() else AppConfig.getBackupDomain()
            url = "$link/api/disaster/check"
            response = withContext(Dispatchers.IO) {
                apiService.getDisasterInfo(url)
            }
            Logger2.logInfo(TAG, "checkDisaster backup url=$url result=$response")
            // Any other role, an unhealthy reply or a null data field leaves the current domain in
            // place.
            if ("leader" == response.data?.role && response.data?.isHealthy == true) {
                Logger2.logInfo(TAG, "Check other domain is healthy and role is leader, switch to: $link")
                // 切换域名
                val useBackup = CacheManager.getInstance().getGlobalBoolean("use_backup_domain", false)
                CacheManager.getInstance().putGlobalBoolean("use_backup_domain", !useBackup)
                // The reconnect and the event post run on the main dispatcher, after the network
                // call on IO.
                withContext(Dispatchers.Main) {
                    WebSocketManager.getInstance().reconnect()
                    EventBus.getDefault().post(DomainSwitchEvent())
                }
            }
        } catch (exception: Throwable) {
            // Failures of the backup request or the switch are logged here rather than thrown, so
            // the loop keeps running.
            Logger2.logError(TAG, "checkDisaster backup error", exception)
        }
    }

    private var loopJob : Job? = null
    fun startLoopCheck() {
        Logger2.logInfo(TAG, "startLoopCheck isInLoopCheck=$loopChecking")
        if (loopChecking) {
            return;
        }
        // 开启轮询
        loopChecking = true
        // Cancels any earlier job before launching, so only one loop job is held.
        loopJob?.run {
            Logger2.logInfo(TAG, "cancel loop in start")
            this.cancel()
        }
        loopJob = AppDispatchers.scope.launch {
            // Each pass waits for checkDisaster to finish before the 15 s delay, so the period is
            // 15 s plus the time the check takes.
            for (i in 0 until Int.MAX_VALUE) {
                checkDisaster();
                delay(15000L)
            }
        }
    }
}
