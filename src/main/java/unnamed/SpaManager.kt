/*
 * Runs a single-packet knock exchange over UDP with the configured host and SPA port, and polls it
 * in a background loop. Each request is a protobuf body that is Base64-encoded, passed through
 * Wireguard.spaEncode, decoded back to bytes and prefixed with a version byte and a type byte.
 * parseSpaResponse unwraps replies the same way in reverse. A detect knock uses a fixed "aes" with
 * the stored activate code, and its reply supplies the algorithm and secret for the auth knock, so
 * in the loop detect always comes before auth. The loop reacts to replies by clearing the stored
 * auth code, posting SpaStateEvent or cancelling itself.
 */
package unnamed

import org.greenrobot.eventbus.EventBus

import android.text.TextUtils
import android.util.Base64
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.protobuf.KnockBean.knocking_request_body
import com.bytedance.topgo.bean.protobuf.KnockBean.response
import com.google.protobuf.InvalidProtocolBufferException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import wireguard.Wireguard

object SpaManager{
    /**
     * Guards startLoopSpaAuth: once it is true, later calls return without starting a loop, even
     * after loopJob has been cancelled.
     */
    var loopStarted = false;
    /**
     * The running poll coroutine, which the loop cancels itself when the server reports
     * enable=false.
     */
    var loopJob : Job? = null

    /**
     * Created on first use inside the loop; it supplies the auth code read each round and is
     * cleared when an auth is rejected.
     */
    private val authStoreLazy = lazy { MmkvAuthStore() }

    /**
     * Builds the auth knock: a protobuf with current Unix seconds, the auth code, the device id
     * and a numeric user id, encoded with the alg and key the server supplied. An empty "ur_id"
     * becomes 0, and a non-numeric one makes toInt throw. For a 40-byte encoded body the packet is
     * 42 bytes: 0x01, 0x02, then the body.
     */
    fun buildSpaAuthData(authCode: String, alg: String, key: String): ByteArray {
        val uid = CacheManager.getInstance().getLoginString("ur_id", "")
        val userId = if (TextUtils.isEmpty(uid)) 0 else uid.toInt()
        val knockAuthBody =
            knocking_request_body.newBuilder()
                .setTimestamp(System.currentTimeMillis() / 1000)
                .setAuthCode(authCode)
                .setDeviceId(AppConfig.getDeviceId(TopGoApplication.instance))
                .setUserId(userId)
                .build()
        // the auth code is a credential and is left out of the log
        Logger2.logInfo("SpaManager", "generateSpaAuthData knockAuthBody:${knockAuthBody.toBuilder().clearAuthCode().build()}")
        // spaEncode takes and returns Base64 text, so the body is encoded before the call and the
        // result is decoded after it; the false flag is the same value parseSpaResponse gets when
        // decoding auth replies.
        val resultData =
            Wireguard.spaEncode(alg, key, Base64.encodeToString(knockAuthBody.toByteArray(), Base64.NO_WRAP), false)
        val byteData = Base64.decode(resultData, Base64.NO_WRAP)
        // header: protocol version, then packet type (0x02 = auth)
        val result = ByteArray(2 + byteData.size)
        result[0] = 0x01
        result[1] = 0x02
        System.arraycopy(byteData, 0, result, 2, byteData.size)
        return result
    }

    /**
     * Builds the detect knock, which carries only a timestamp and is encoded with "aes" and the
     * stored activate code, the same pair tryDetectSpa uses to decode the reply; the true flag
     * matches isDetect there.
     */
    fun buildKnockDetectData(): ByteArray {
        val knockDetectBody =
            knocking_request_body.newBuilder()
                .setTimestamp(System.currentTimeMillis() / 1000)
                .build()
        Logger2.logInfo("SpaManager", "knockDetectBody:$knockDetectBody")
        val base64Body = Base64.encodeToString(knockDetectBody.toByteArray(), Base64.NO_WRAP)
        val resultData = Wireguard.spaEncode("aes",
            CacheManager.getInstance().getGlobalString("activate_code", ""),
            base64Body, true)
        val byteData = Base64.decode(resultData, Base64.NO_WRAP)
        // header: protocol version, then packet type (0x01 = detect)
        val result = ByteArray(2 + byteData.size)
        result[0] = 0x01
        result[1] = 0x01
        System.arraycopy(byteData, 0, result, 2, byteData.size)
        return result
    }

    /**
     * Unwraps a reply: it needs more than the two header bytes and a version of 0x01, does not
     * check the type byte, and returns the parsed protobuf. A 10-byte reply yields an 8-byte
     * payload. Length and version failures return null, and a payload that does not parse throws
     * InvalidProtocolBufferException, which both callers catch.
     */
    @Throws(InvalidProtocolBufferException::class)
    private fun parseSpaResponse(
        data: ByteArray,
        alg: String?,
        key: String?,
        isDetect: Boolean,
    ): response? {
        if (data.size <= 2) {
            Logger2.logError("SpaManager", "spa resp length not enough, len=${data.size}")
            return null
        }
        if (data[0] != 0x01.toByte()){
            Logger2.logError("SpaManager", "spa resp version not support, version=${data[0]}")
            return null
        }
        val value = ByteArray(data.size - 2)
        System.arraycopy(data, 2, value, 0, data.size - 2)
        val spaDecodeString = Wireguard.spaDecode(alg, key, Base64.encodeToString(value, Base64.NO_WRAP), isDetect)
        val knockResp = response.parseFrom(Base64.decode(spaDecodeString, Base64.NO_WRAP))
        Logger2.logInfo("SpaManager", "parseSpaRespData isDetect=${isDetect}, knockResp code=${knockResp.code} message=${knockResp.message} ")
        Logger2.logInfo("SpaManager", "parseSpaRespData isDetect=${isDetect}, knockResp enable=${knockResp.data.enable}, type=${knockResp.data.type}, alg=${knockResp.data.algInfo.alg}")
        return knockResp
    }

    /**
     * Starts the 10-second poll at most once. Each round rereads the auth code, host and port, so
     * changes take effect on the next round.
     */
    fun startLoopSpaAuth() {
        if (!loopStarted) {
            loopStarted = true
            if (loopJob != null) {
                Logger2.logInfo("SpaManager", "cancel loop in start")
                loopJob?.cancel()
            }
            loopJob = AppDispatchers.scope.launch {
                var count = 0
                while (count < Int.MAX_VALUE) {
                    val authCode = authStoreLazy.value.getAuthCode()
                    Logger2.logInfo("SpaManager", "startLoopSpaAuth current time = $count")
                    val host: String = AppConfig.getEffectiveHost()
                    val port: Int = AppConfig.getSpaPort()
                    if (!TextUtils.isEmpty(authCode)) {
                        // Socket calls block until a reply arrives or 3 seconds pass, so they run
                        // on Dispatchers.IO; any failure comes back as null.
                        val callbackAuthResp = withContext<response?>(Dispatchers.IO) {
                            var resultResp: response? = null
                            val detectRsp = SpaManager.tryDetectSpa(host, port)
                            if (SpaManager.isEnabled(detectRsp)) {
                                // isEnabled has already checked code and data, so detectRsp is
                                // non-null here, and its algInfo drives the auth encoding.
                                resultResp = SpaManager.tryAuthSpa(host, port, authCode!!,
                                    detectRsp!!.data.algInfo.alg, detectRsp.data.algInfo.secret)
                            }else if (detectRsp?.code == 0 && detectRsp.data != null){
                                if (detectRsp.data?.enable == false){
                                    Logger2.logInfo("SpaManager", "cancel loop when has authCode, detect enable=${detectRsp.data?.enable}")
                                    loopJob?.cancel()
                                }
                            }
                            return@withContext resultResp
                        }
                        // A null reply (timeout, error or no auth attempted) leaves the stored
                        // auth code unchanged.
                        if (callbackAuthResp != null) {
                            // Any code other than 0 and 10110710 clears the auth code and posts
                            // SpaStateEvent; for example, code 5 clears it, while code 0 keeps it.
                            if ((callbackAuthResp.code != 0) && callbackAuthResp.code != 10110710) {
                                authStoreLazy.value.setAuthCode("")
                                EventBus.getDefault().post(SpaStateEvent());
                            }
                        }
                    } else {
                        // With no auth code, only detection runs.
                        val detectRsp = withContext<response?>(Dispatchers.IO) {
                            return@withContext SpaManager.tryDetectSpa(host, port)
                        }
                        if (detectRsp?.code == 0 && detectRsp.data != null){
                            if (detectRsp.data?.enable == false){
                                Logger2.logInfo("SpaManager", "cancel loop with enable=${detectRsp.data?.enable}")
                                loopJob?.cancel()
                            }
                        }
                        // When SPA is enabled but no auth code is stored, SpaStateEvent is posted,
                        // and this repeats every round until a code appears.
                        if ((SpaManager.isEnabled(detectRsp)) && (detectRsp == null || detectRsp.code != 10110710)) {
                            EventBus.getDefault().post(SpaStateEvent());
                        }
                    }
                    // delay also checks for cancellation, so a cancel issued above ends the loop
                    // here.
                    delay(10000)
                    count++
                }
            }
        }
    }

    /**
     * True only for a non-null reply with code 0, data present and enable set, so a timeout counts
     * as not enabled.
     */
    fun isEnabled(knockResp: response?): Boolean{
        return knockResp?.code == 0 && knockResp.data != null && knockResp.data.enable
    }

    /**
     * Sends one auth knock and waits up to 3 seconds for a single reply. A missing alg or key
     * returns null without any network traffic, and every socket, timeout or parse error is logged
     * and returns null.
     */
    fun tryAuthSpa(host: String, port: Int, authCode: String, alg: String?, key: String?): response? {
        Logger2.logInfo("SpaManager", "tryAuthSpa: host=$host port=$port")
        if (alg.isNullOrEmpty() || key.isNullOrEmpty()) {
            // the key is a secret, so only its absence is logged
            Logger2.logInfo("SpaManager", "auth alg or key is none alg:$alg key:${if (key.isNullOrEmpty()) key else "***"}")
            return null
        }
        val socket = DatagramSocket()
        try {
            socket.soTimeout = 3000
            // connect fixes the peer, so receive accepts datagrams only from this host and port.
            socket.connect(InetAddress.getByName(host), port)
            val authData = SpaManager.buildSpaAuthData(authCode, alg, key)
            val request = DatagramPacket(authData, authData.size)
            socket.send(request)
            // The socket truncates replies longer than 1024 bytes; only packet.length bytes,
            // starting at packet.offset, are parsed.
            val buf = ByteArray(1024)
            val packet = DatagramPacket(buf, buf.size)
            socket.receive(packet)
            val result = ByteArray(packet.length)
            System.arraycopy(packet.data, packet.offset, result, 0, packet.length)
            return SpaManager.parseSpaResponse(result, alg, key, false)
        } catch (e: Exception) {
            Logger2.logError("SpaManager","tryAuthSpa error:", e)
            return null
        }finally {
            try {
                socket.close()
            } catch (e: Exception) {
                Logger2.logError("SpaManager", "close udp ping socket err:", e)
            }
        }
    }

    /**
     * Same exchange as tryAuthSpa, but it sends the detect packet, decodes the reply with "aes"
     * and the activate code, and needs no auth code.
     */
    fun tryDetectSpa(host: String, port: Int): response? {
        Logger2.logInfo("SpaManager", "tryDetectSpa: host=${host} port=${port}")
        val socket = DatagramSocket()
        try {
            socket.soTimeout = 3000
            socket.connect(InetAddress.getByName(host), port)
            val authData = SpaManager.buildKnockDetectData()
            val request = DatagramPacket(authData, authData.size)
            socket.send(request)
            val buf = ByteArray(1024)
            val packet = DatagramPacket(buf, buf.size)
            socket.receive(packet)
            val result = ByteArray(packet.length)
            System.arraycopy(packet.data, packet.offset, result, 0, packet.length)
            return SpaManager.parseSpaResponse(result, "aes", CacheManager.getInstance().getGlobalString("activate_code", ""), true)
        } catch (e: Exception) {
            Logger2.logError("SpaManager", "tryDetectSpa error:", e)
            return null
        }finally {
            try {
                socket.close()
            } catch (e: Exception) {
                Logger2.logError("SpaManager", "close udp ping socket err:", e)
            }
        }
    }
}
