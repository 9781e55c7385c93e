/*
 * Measures latency to each VPN location and records it on the location's first dot bean. A run
 * starts from execute, which returns at once and reports through a callback and an EventBus event,
 * or from excuteSuspend, which returns after all probes. The shared isRun flag keeps runs from
 * overlapping, and each eligible location gets its own coroutine on Dispatchers.IO. The
 * multi-process MMKV flag vpn_udp_test_enabled picks the probe: an HTTP GET to the location's API
 * endpoint, or a binary ping packet over UDP, TCP, or UDP with TCP fallback. Binary pings carry a
 * sequence number from the shared mWgPingSeq counter, and a reply counts only if its type byte,
 * status and sequence match; -1 marks failure.
 */
package com.bytedance.topgo.base.vpn

import android.os.SystemClock
import android.text.TextUtils
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.VpnLocationBean
import com.bytedance.topgo.utils.NetworkUtils
import com.bytedance.topgo.utils.http.HttpsClientUtil
import com.bytedance.topgo.utils.http.NetEventModel
import com.bytedance.topgo.utils.http.PingEventListenerFactory
import com.tencent.mmkv.MMKV
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Response
import okio.BufferedSink
import okio.BufferedSource
import okio.Buffer
import okio.Okio
import org.json.JSONObject
import kotlin.Pair
import kotlin.coroutines.resume
import wireguard.Wireguard
import unnamed.Callback
import unnamed.Logger2
import unnamed.PingFinishedEvent
import org.greenrobot.eventbus.EventBus

/**
 * Process-wide singleton: all run state below is shared by every caller, and isRun is a plain var
 * that is checked and then set without locking.
 */
object VpnLocationPingManager {
    private val logTag = VpnLocationPingManager::class.java.simpleName
    /**
     * Refreshed from NetworkUtils.getIpAddress(true) at the start of each execute run;
     * excuteSuspend leaves it unchanged.
     */
    var mInternalIp: String? = null
    var delayStableEnable = false
    /**
     * One HTTP client is built when the object is initialised and reused for every HTTP ping, with
     * a PingEventListenerFactory handed in; timing for each request is read from the NetEventModel
     * passed with it.
     */
    private val mClient = HttpsClientUtil.getVpnHttpClient(2, 2, 2, PingEventListenerFactory())
    /**
     * Locations of the current or latest run; set before probing starts, and serialized to the log
     * when an execute run ends.
     */
    private var locBeans: List<VpnLocationBean>? = null

    /**
     * Snapshot set by setVpnLocBeans and cleared by clearUsePingResult; nothing else in this
     * object writes it.
     */
    var currentUsePingResult: List<VpnLocationBean>? = null
    var notifyEnable = false
    var notifyThreshold = 0
    var notifyThresholdPercent = 0
    /**
     * Hours between pop-ups; getPopUpFrequencyMillionSeconds converts it to milliseconds.
     */
    var popUpFrequency = 24
    var cacheEnable = true
    /**
     * Sequence source for every generated ping and MTU packet. incrementAndGet makes the first
     * value 1, and because it is atomic, concurrent probes get distinct values until it wraps, so
     * each reply can be matched to its own request.
     */
    var mWgPingSeq = AtomicInteger(0)
    /**
     * Set while a run is active so that a second execute or excuteSuspend returns false instead of
     * starting overlapping probes.
     */
    private var isRun = false
    /**
     * Count of finished probes in the current execute run; reset to 0 when it starts.
     * excuteSuspend does not touch it.
     */
    private var mPingEndCount = AtomicInteger(0)

    fun clearUsePingResult() {
        currentUsePingResult = null
    }

    /**
     * Returns false for a null or empty list or while another run is active. Otherwise it probes
     * every location except Auto and those with no dots, and returns true only after all probes
     * end, because withContext waits for the coroutines launched inside it.
     */
    suspend fun excuteSuspend(list: List<VpnLocationBean>?): Boolean {
        if (list == null || list.isEmpty()) {
            return false
        }
        Logger2.logInfo(logTag, "is run = ${isRun}")
        if (isRun) {
            return false
        }
        isRun = true
        locBeans = list
        // Read once per run so every location in the run uses the same kind of probe.
        val useUdpPingTest = MMKV.mmkvWithID("vpn_config", MMKV.MULTI_PROCESS_MODE)
            .decodeBool("vpn_udp_test_enabled")
        // Resets hastest on every dot so that the check on each first dot below starts fresh.
        list.forEach {
            it.vpnDotBeans.forEach { bean ->
                bean.hastest = false
            }
        }
        try {
        withContext(Dispatchers.IO) {
            locBeans?.let { list ->
                Logger2.logInfo(logTag, "pingpong start --- ${System.currentTimeMillis()}")
                try {
                    list.forEach {
                        if ("Auto" == it.name || it.vpnDotBeans.isNullOrEmpty()) {
                            return@forEach
                        }
                        // Only the first dot of a location is probed; its other dots keep hastest
                        // false from the reset above.
                        val dot = it.vpnDotBeans[0]
                        if (!dot.hastest) {
                            // Each location gets its own child coroutine, so probes run in
                            // parallel on the IO dispatcher. hastest is set before probing, so it
                            // marks a dot as attempted, not as successful.
                            launch {
                                dot.hastest = true
                                if (useUdpPingTest) {
                                    requestWgPing(it)
                                } else {
                                    requestPingPong(it)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Catches only errors raised while launching; a failure inside a child
                    // coroutine surfaces through withContext instead.
                    Logger2.logError(logTag, "failed to requestPingPong ", e)
                }
            }
        }
        } finally {
            // Cleared in finally so that an exception or cancellation does not lock out later
            // runs.
            isRun = false
        }
        return true
    }

    fun getPingEndCount(): Int {
        return mPingEndCount.get()
    }

    /**
     * Example: the default 24 hours gives 24 * 60 * 60 = 86400, then times 1000L gives 86,400,000
     * ms; only that last multiplication is done in Long.
     */
    fun getPopUpFrequencyMillionSeconds(): Long {
        return popUpFrequency * 60 * 60 * 1000L
    }

    fun setVpnLocBeans(list: List<VpnLocationBean>?) {
        if (list == null) {
            return
        }
        // Stores a copy of the list, so later changes to the caller's list do not show here; the
        // beans inside are the same objects.
        currentUsePingResult = ArrayList(list)
    }

    /**
     * Starts a run and returns at once: true if probes were scheduled, false for a null or empty
     * list or while a run is active. Unlike excuteSuspend, it also skips locations with
     * isDeticated set, counts finished probes in mPingEndCount and records mInternalIp.
     */
    fun execute(list: List<VpnLocationBean>?, cb: Callback<in VpnLocationBean>?): Boolean {
        if (list == null || list.isEmpty()) {
            return false
        }
        Logger2.logDebug(logTag)
        if (isRun) {
            return false
        }
        // Reset before isRun is set, so getPingEndCount reads 0 for a run that has just started.
        mPingEndCount.set(0)
        isRun = true
        mInternalIp = NetworkUtils.getIpAddress(true)
        locBeans = list
        list.forEach {
            it.vpnDotBeans.forEach { bean ->
                bean.hastest = false
            }
        }
        val startTime = System.currentTimeMillis()
        val useUdpPingTest = MMKV.mmkvWithID("vpn_config", MMKV.MULTI_PROCESS_MODE)
            .decodeBool("vpn_udp_test_enabled")
        // Runs detached in GlobalScope, so the run is not tied to the caller's lifecycle; the
        // caller learns that it ended only through cb and PingFinishedEvent.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                locBeans?.let { list ->
                    Logger2.logDebug(logTag)
                    try {
                        list.forEach {
                            if ("Auto" == it.name || it.isDeticated || it.vpnDotBeans.isNullOrEmpty()) {
                                 return@forEach
                            }
                            val dot = it.vpnDotBeans[0]
                            if (!dot.hastest) {
                                launch {
                                    dot.hastest = true
                                    if (useUdpPingTest) {
                                        requestWgPing(it)
                                    } else {
                                        requestPingPong(it)
                                    }
                                    // Incremented after each probe returns, whether it succeeded
                                    // or not, so polling getPingEndCount shows progress.
                                    mPingEndCount.incrementAndGet()
                                    Logger2.logDebug(logTag)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Logger2.logError(logTag, "failed to requestPingPong ", e)
                    }
                }
            }
            // Reached only after withContext has waited for every launched probe, so the cleared
            // flag, the callback and the event all mean that probing is over. The callback always
            // receives null; the results are on the beans.
            isRun = false
            cb?.onCallback(null)
            EventBus.getDefault().post(PingFinishedEvent())
            try {
                // Logs the whole list as JSON. Any serialization error is swallowed so that it
                // cannot stop the end of the run.
                val requestBody = TopGoApplication.getGson().toJson(locBeans)
                Logger2.logInfo(logTag, "ping result = $requestBody")
            } catch (t: Exception) {
            }
            val endTime = System.currentTimeMillis()
            Logger2.logDebug(logTag)
        }
        return true
    }

    fun isRunning(): Boolean {
        return isRun
    }

    /**
     * Sends GET <api url>/vpn/ping through mClient and returns true only for HTTP 200 with a JSON
     * body whose code field is 0. A null response, any other status, an unreadable body or an
     * exception gives false, and the response is closed in finally on every path.
     */
    private fun requestPingPongDetail(
        bean: VpnLocationBean, outM: NetEventModel
    ): Boolean {
        val url =
            VpnLocationBean.getApiUrl(
                bean.vpnDotBeans[0].apiIp,
                bean.vpnDotBeans[0].apiPort
            ) + "/vpn/ping"
        var response: Response? = null
        try {
            response = HttpsClientUtil.requestGetSync(
                mClient, url, null, null, true, outM
            )
            if (null == response) {
                Logger2.logError(logTag, "[-] http respnse is null", null)
                return false
            }
            if (HttpURLConnection.HTTP_OK != response.code()) {
                Logger2.logError(
                    logTag, "[-] http respnse code is not 200, = ${response.code()}", null
                )
                return false
            }
            // Stays -1 when the body is missing, is not JSON or has no integer code, which makes
            // the result false.
            var code = -1
            try {
                val string = response.body()!!.string()
                val data = JSONObject(string)
                code = data.getInt("code")
            } catch (e: Exception) {
                // ignore
            }
            return 0 == code
        } catch (e: Exception) {
            Logger2.logError(logTag, "failed to requestPingPongDetail bean=$bean", e)
            return false
        } finally {
            HttpsClientUtil.close(response)
        }
    }

    /**
     * Builds the 24-byte ping. Byte 0 is the type 0x81, bytes 1 to 5 stay 0, and bytes 6 and 7
     * hold the length field 13, little-endian. Bytes 8 to 11 hold the sequence, little-endian, and
     * bytes 12 to 23 hold the timestamp. Returns the packet with its sequence so the reply can be
     * checked.
     */
    fun generatePingProtocol0(): Pair<ByteArray, Int> {
        val ret = ByteArray(4 + 2 + 2 + 4 + 12)
        ret[0] = 0x81.toByte() //type，0x81 = 129
        ret[6] = 13 //长度，little endian
        ret[7] = 0
        val seq = mWgPingSeq.incrementAndGet()
        Logger2.logInfo(logTag, "generatePingProtocol0 seq = $seq")
        // Example: seq 258 is 0x00000102, written little-endian as 02 01 00 00.
        val seqArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(seq).array()
        //seq
        ret[8] = seqArray[0]
        ret[9] = seqArray[1]
        ret[10] = seqArray[2]
        ret[11] = seqArray[3]

        val tai64n = Wireguard.getTAI64NTimestamp()
        // The hex timestamp must decode to at most 12 bytes to fit from offset 12. An empty string
        // leaves the array null, so the copy below throws, and both ping callers turn that into
        // -1.
        val timestampByteArray = if (TextUtils.isEmpty(tai64n)) null else tai64n.hexStringToByteArray()
        //timestamp
        System.arraycopy(timestampByteArray, 0, ret, 12, timestampByteArray!!.size)
        return Pair(ret, seq)
    }

    /**
     * Same header and sequence layout as generatePingProtocol0, but only 12 bytes long, with no
     * timestamp and the length field set to 8.
     */
    fun generateIntranetPingProtocol0(): Pair<ByteArray, Int> {
        val ret = ByteArray(4 + 2 + 2 + 4)
        ret[0] = 0x81.toByte() //type，0x81 = 129
        ret[6] = 8 //长度，little endian
        ret[7] = 0
        val seq = mWgPingSeq.incrementAndGet()
        Logger2.logInfo(logTag, "generatePingProtocol0 seq = $seq")
        val seqArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(seq).array()
        //seq
        ret[8] = seqArray[0]
        ret[9] = seqArray[1]
        ret[10] = seqArray[2]
        ret[11] = seqArray[3]
        return Pair(ret, seq)
    }

    /**
     * A 12-byte header plus mtu zero bytes of padding, so the packet size follows the probed
     * value: mtu 1400 gives 1412 bytes. The header matches the short ping, including the length
     * field 8.
     */
    fun generateMtuDetectProtocol0(mtu: Int): Pair<ByteArray, Int> {
        val ret = ByteArray(4 + 2 + 2 + 4 + mtu)
        ret[0] = 0x81.toByte() //type，0x81 = 129
        ret[6] = 8 //长度，little endian
        ret[7] = 0
        val seq = mWgPingSeq.incrementAndGet()
        Logger2.logInfo(logTag, "generateMtuDetectProtocol0 seq = $seq")
        val seqArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(seq).array()
        //seq
        System.arraycopy(seqArray, 0, ret, 8, seqArray.size)
        return Pair(ret, seq)
    }

    /**
     * Turns each pair of hex digits into one byte, high digit first: "0a1f" gives 0x0a, 0x1f. The
     * output is half the input length, so the input is expected to have an even number of digits.
     */
    private fun String.hexStringToByteArray(): ByteArray {
        val lower = this.lowercase()
        val len = lower.length
        val data = ByteArray(len shr 1)
        var i = 0
        var j = 0
        while (i < len && j <= len - 1) {
            data[i] = (((Character.digit(lower[j], 16) and 0xFF).toByte().toInt() shl 4)
                    or (Character.digit(lower[j + 1], 16) and 0xFF).toByte().toInt()).toByte()
            j += 2
            i++
        }
        return data
    }

    /**
     * Sends one framed ping over an open TCP stream and returns the round trip in ms, or -1. The
     * frame is a 4-byte little-endian length followed by the packet; for the 24-byte ping that is
     * 28 bytes, starting 18 00 00 00. The reply is taken from a single read of up to 8192 bytes,
     * and its first 4 bytes are skipped as the length prefix before parsing.
     */
    fun getTcpPingDuration(fromSource: BufferedSource, fromSink: BufferedSink): Long {
        try {
            val (req, seq) = generatePingProtocol0()
            val seqWrap = byteArrayOf(0x0, 0x0, 0x0, 0x0)
            val pack = seqWrap + req
            val length = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(req.size).array()
            System.arraycopy(length, 0, pack, 0, length.size)

            // Timing starts before the write, so the duration covers sending, server handling and
            // receiving.
            val start = SystemClock.elapsedRealtime()
            fromSink.write(pack)
            fromSink.flush()

            val b = Buffer()
            fromSource.read(b, 8192)
            Logger2.logDebug(logTag)
            val result = b.readByteArray()
            val seqResult = result.copyOfRange(0, 4)
            val buffer =
                ByteBuffer.wrap(seqResult).order(ByteOrder.LITTLE_ENDIAN)
            val wgPingResp = result.copyOfRange(4, result.size)
            val duration = parseWgPingRespDuration(start, seq, wgPingResp)
            return duration
        } catch (t: Exception) {
            Logger2.logError(logTag, "Wg Tcp Ping failed", t)
        }
        return -1
    }

    /**
     * Sends one ping on a socket that must already be connected, since the packet carries no
     * address, and waits for one reply in a 64-byte buffer; a longer reply is cut to that size. A
     * receive timeout or any other error returns -1.
     */
    fun getUdpPingDuration(ds: DatagramSocket): Long {
        try {
            val (req, seq) = generatePingProtocol0()
            val start = SystemClock.elapsedRealtime()

            //send
            val remotePacket = DatagramPacket(req, req.size)
            ds.send(remotePacket)

            //receive
            val buffer = ByteArray(64)
            val respPacket = DatagramPacket(buffer, buffer.size)
            ds.receive(respPacket)
            // Copies only the bytes actually received, since the buffer can be larger than the
            // reply.
            val remoteData = respPacket.data.copyOfRange(respPacket.offset, respPacket.offset + respPacket.length)
            var wgPingResp: ByteArray? = remoteData
            run {
            Logger2.logDebug(logTag) }
            val duration = parseWgPingRespDuration(start, seq, wgPingResp!!)
            return duration
        } catch (t: Exception) {
            Logger2.logError(logTag, "WgPing socket failed", t)
        }
        return -1
    }

    /**
     * Accepts a reply only if it has at least 8 bytes, type 0x81 at byte 0, a little-endian status
     * of 0 at bytes 4 and 5, and the sent sequence at bytes 8 to 11. It then returns the ms
     * elapsed since start, measured with elapsedRealtime so clock changes do not skew it. A
     * rejected reply gives -1. Example: for seq 7, bytes 8 to 11 must be 07 00 00 00.
     */
    fun parseWgPingRespDuration(start: Long, seq: Int, result: ByteArray): Long {
        if (result.size < 8) {
            Logger2.logError(logTag, "WgPing resp invalid length", null)
            return -1
        }
        if (result[0] != 0x81.toByte()) {
            Logger2.logError(logTag, "WgPing resp invalid type", null)
            return -1
        }
        val wrap = ByteBuffer.wrap(result.copyOfRange(4, 6))
        wrap.order(ByteOrder.LITTLE_ENDIAN)
        val success = wrap.short
        if (success.toInt() == 0) {
            //sequence verify
            val seqLength = ByteBuffer.wrap(result.copyOfRange(8, 12))
            seqLength.order(ByteOrder.LITTLE_ENDIAN)
            val wgPingRespSeq = seqLength.int
            if (wgPingRespSeq != seq) {
                Logger2.logError(logTag, "WgPing resp invalid seq , need $seq, receive $wgPingRespSeq", null)
                return -1
            }
            val end = SystemClock.elapsedRealtime()
            val duration = end - start
            Logger2.logInfo(logTag, "WgPing duration = $duration")
            return duration
        }
        return -1
    }

    /**
     * Sends one padded packet of the given size to ip and port. Returns true only if a reply of at
     * least 12 bytes comes back with type 0x81 and the same sequence; the status bytes are not
     * checked. A null from the timeout, a rejected reply or any error gives false.
     */
    suspend fun reqMtuDetect(ip: String, port: Int, mtu: Int): Boolean {
        var socket: DatagramSocket? = null
        Logger2.logInfo(logTag, "WgMtuDetect ip=$ip port=$port mtu=$mtu")
        var result: Boolean? = null
        try {
            result = withTimeoutOrNull(2000) {
                // The send and receive block inside this block on the calling thread, so the 2000
                // ms socket timeout bounds the wait. If the coroutine timer fires first, the later
                // resume is ignored and withTimeoutOrNull yields null.
                suspendCancellableCoroutine<Boolean> { continuation ->
                    socket = DatagramSocket()
                    try {
                        socket!!.soTimeout = 2000
                        socket!!.connect(InetAddress.getByName(ip), port)
                        val mtuDetectProtocol0 = generateMtuDetectProtocol0(mtu)
                        val (req, seq) = mtuDetectProtocol0
                        val remotePacket = DatagramPacket(req, req.size)
                        socket!!.send(remotePacket)

                        //receive
                        val buffer = ByteArray(1024 * 2)
                        val respPacket = DatagramPacket(buffer, buffer.size)
                        socket!!.receive(respPacket)
                        val length = respPacket.length
                        val remoteData = respPacket.data.copyOfRange(respPacket.offset, respPacket.offset + length)
                        socket!!.disconnect()
                        if (length < 12) {
                            Logger2.logError(logTag, "WgMtuDetect resp invalid length", null)
                            continuation.resume(false)
                            return@suspendCancellableCoroutine
                        }
                        if (remoteData[0] != 0x81.toByte()) {
                            Logger2.logError(logTag, "WgMtuDetect resp invalid type", null)
                            continuation.resume(false)
                            return@suspendCancellableCoroutine
                        }
                        val wrap = ByteBuffer.wrap(remoteData.copyOfRange(8, 12))
                        wrap.order(ByteOrder.LITTLE_ENDIAN)
                        val wgPingRespSeq = wrap.int
                        if (wgPingRespSeq != seq) {
                            Logger2.logError(logTag, "WgMtuDetect resp invalid seq , need $seq, receive $wgPingRespSeq", null)
                            continuation.resume(false)
                            return@suspendCancellableCoroutine
                        }
                        run {
                        Logger2.logDebug(logTag) }
                        continuation.resume(true)
                    } catch (t: Exception) {
                        Logger2.logError(logTag, "WgMtuDetect error:", t)
                        continuation.resume(false)
                    } finally {
                        try {
                            socket?.close()
                        } catch (t: Exception) {
                            Logger2.logError(logTag, "WgMtuDetect close err:", t)
                        }
                    }
                }
            }
        } catch (t: Exception) {
            Logger2.logError(logTag, "WgMtuDetect err by ip:$ip,port$port:", t)
        } finally {
            try {
                // DatagramSocket.close has no effect on a socket that the inner finally already
                // closed.
                socket?.close()
            } catch (t: Exception) {
                Logger2.logError(logTag, "close mtudetect socket out err:", t)
            }
        }
        Logger2.logInfo(logTag, "WgMtuDetect ip=$ip port=$port result=$result")
        return result == true
    }

    /**
     * Opens one TCP connection, sends three framed pings on it one after another, and returns the
     * average of the ones that succeeded, truncated to whole ms. Returns -1 if all fail, if the
     * connection fails, or if the timeout yields null. Example: 40, -1 and 51 give (40 + 51) / 2 =
     * 45.5, returned as 45.
     */
    suspend fun reqTcpPing(ip: String, port: Int): Long {
        Logger2.logInfo(logTag, "tcp ping start by ip:$ip,port$port")
        val socket = Socket();
        var source: BufferedSource? = null
        var sink: BufferedSink? = null
        var result: Long? = null
        try {
            // Connect, read and write each time out after 1500 ms, and so does the outer
            // withTimeoutOrNull. As in reqMtuDetect, the work blocks inside the block, so if the
            // timer fires first the resume is dropped and result stays null.
            result = withTimeoutOrNull(1500L) {
                suspendCancellableCoroutine<Long> { continuation ->
                    try {
                        socket.connect(InetSocketAddress(ip, port), 1500)
                        source = Okio.buffer(Okio.source(socket))
                        source?.timeout()
                            ?.timeout(1500, TimeUnit.MILLISECONDS)
                        sink = Okio.buffer(Okio.sink(socket))
                        sink?.timeout()
                            ?.timeout(1500, TimeUnit.MILLISECONDS)


                        val duration1 = getTcpPingDuration(source!!, sink!!)
                        val duration2 = getTcpPingDuration(source!!, sink!!)
                        val duration3 = getTcpPingDuration(source!!, sink!!)
                        val resultDurations = mutableListOf(duration1, duration2, duration3)
                        // Drops failed probes so that -1 does not pull the average down.
                        resultDurations.removeAll { it == -1L }
                        if (resultDurations.size <= 0) {
                            Logger2.logError(logTag, "Wg TCP ping failed, ip:$ip,port$port", null)
                            continuation.resume(-1L)
                        } else {
                            val finalTcpPingDuration = resultDurations.average()
                            Logger2.logInfo(logTag, "Wg TCP Ping ip:$ip,port$port final averageDuration = $finalTcpPingDuration")
                            continuation.resume(finalTcpPingDuration.toLong())
                        }
                    } catch (t: Exception) {
                        Logger2.logError(logTag, "reqTcpPing ip:$ip,port:$port err:", t)
                        continuation.resume(-1L)
                    } finally {
                        try {
                            socket.close()
                            source?.close()
                            sink?.close()
                        } catch (t: Exception) {
                            Logger2.logError(logTag, "close tcp ping socket inner err:", t)
                        }
                    }
                }
            }
        } catch (t: Exception) {
            Logger2.logError(logTag, "tcp ping err by ip:$ip,port$port:", t)
        } finally {
            try {
                // Socket.close has no effect on an already closed socket, so this second round of
                // closing after the inner finally changes nothing on the usual path.
                socket.close()
                source?.close()
                sink?.close()
            } catch (t: Exception) {
                Logger2.logError(logTag, "close tcp ping socket out err:", t)
            }
        }
        Logger2.logInfo(logTag, "tcp ping result by ip:$ip,port$port :$result")
        return result ?: -1L
    }

    /**
     * Blocking single probe: connect and stream timeouts of 2000 ms, one framed ping, and its
     * duration or -1, with no retries or averaging.
     */
    fun reqTcpSinglePing(ip: String, port: Int): Long {
        val socket = Socket();
        var source: BufferedSource? = null
        var sink: BufferedSink? = null
        try {
            socket.connect(InetSocketAddress(ip, port), 2000)
            source = Okio.buffer(Okio.source(socket))
            source.timeout()
                .timeout(2000, TimeUnit.MILLISECONDS)
            sink = Okio.buffer(Okio.sink(socket))
            sink.timeout()
                .timeout(2000, TimeUnit.MILLISECONDS)
            val finalTcpPingDuration =  getTcpPingDuration(source, sink)
            return finalTcpPingDuration
        } catch (t: Exception) {
            Logger2.logError(logTag, "reqTcpPing err:", t)
        } finally {
            try {
                socket.close()
                source?.close()
                sink?.close()
            } catch (t: Exception) {
                Logger2.logError(logTag, "close tcp ping socket err:", t)
            }
        }
        return -1L
    }

    /**
     * Blocking UDP probe: three pings on one connected socket, each waiting at most 500 ms for its
     * reply, so an unresponsive host costs about 1.5 s. Returns the truncated average of the
     * successful pings, or -1 when none succeed.
     */
    fun reqUdpPing(ip: String, port: Int): Long {
        var socket: DatagramSocket? = DatagramSocket()
        try {
            socket?.soTimeout = 500 // in milliseconds
            socket?.connect(InetAddress.getByName(ip), port)
            val duration1 = getUdpPingDuration(socket!!)
            val duration2 = getUdpPingDuration(socket!!)
            val duration3 =  getUdpPingDuration(socket!!)
            socket!!.disconnect()
            val resultDurations = mutableListOf(duration1, duration2, duration3)
            resultDurations.removeAll { it == -1L }
            if (resultDurations.size <= 0) {
                Logger2.logError(logTag, "Wg Udp ping failed", null)
                return -1L
            }
            val finalUdpPingDuration = resultDurations.average()
            Logger2.logInfo(logTag, "Wg Udp Ping final averageDuration = $finalUdpPingDuration")
            return finalUdpPingDuration.toLong()
        } catch (t: Exception) {
            Logger2.logError(logTag, "reqUdpPing error:", t)
            return -1L
        } finally {
            try {
                socket?.close()
            } catch (t: Exception) {
                Logger2.logError(logTag, "close udp ping socket err:", t)
            }
        }
    }

    /**
     * Picks the probe by the first dot's protocolMode: 0 is UDP, 1 is TCP, and 2 is UDP with TCP
     * tried only if UDP gave -1. Any other mode sends nothing and leaves duration 0, so the dot is
     * recorded as ok with delay 0. Probes go to apiIp on vpnPort.
     */
    suspend fun requestWgPing(bean: VpnLocationBean) {
        if (bean.vpnDotBeans == null || bean.vpnDotBeans.size == 0) {
            return
        }
        val dotBean = bean.vpnDotBeans[0]
        var duration: Long = 0
        if (dotBean.protocolMode == 0) {
            duration = reqUdpPing(dotBean.apiIp, dotBean.vpnPort)
        } else if (dotBean.protocolMode == 1) {
            duration = reqTcpPing(dotBean.apiIp, dotBean.vpnPort)
        } else if (dotBean.protocolMode == 2) {
            duration = reqUdpPing(dotBean.apiIp, dotBean.vpnPort)
            if (duration == -1L) {
                duration = reqTcpPing(dotBean.apiIp, dotBean.vpnPort)
            }
        }
        // testOk and delay are written together; on failure delay is -1.
        dotBean.testOk = (duration != -1L)
        dotBean.delay = duration
        Logger2.logInfo(logTag, "wgping delay ip=" + dotBean.apiIp + " duration=" + duration)
    }

    /**
     * HTTP variant: testOk comes from requestPingPongDetail, and delay is the sum of outM's
     * request and response durations. The delay is written even when the request failed, so
     * readers must check testOk rather than look for a -1 delay.
     */
    fun requestPingPong(bean: VpnLocationBean?) {
        var result = false
        Logger2.logDebug(logTag)
        // A null bean or one without dots returns before anything is written.
        if (bean?.vpnDotBeans == null || bean.vpnDotBeans.size == 0) {
            return
        }
        val outM = NetEventModel()
        try {
            result = requestPingPongDetail(bean, outM)
        } catch (e: Exception) {
            Logger2.logError(logTag, "failed to requestPingPong bean=$bean", e)
        }
        bean.vpnDotBeans[0].testOk = result
        bean.vpnDotBeans[0].delay = outM.request_duration + outM.response_duration
        Logger2.logInfo(
            logTag, "http delay ip=" + bean
                .vpnDotBeans[0].apiIp + " result=" + outM
        )
    }

    /**
     * Returns true unless some tested non-Auto location has a delay from 0 to 100 ms. Untested
     * locations do not count, so a non-empty list with nothing tested returns true, while an empty
     * list returns false.
     */
    fun isAllNodePingSlow(beans: List<VpnLocationBean>): Boolean {
        var isAllNodePingSlow = false
        if (beans.isEmpty()){
            return isAllNodePingSlow
        }
        isAllNodePingSlow =  true
        beans.forEach {
            if ("Auto" == it.name) {
                return@forEach
            }
            val vpnLocationDotBean = it.getCurrentDot()
            if (vpnLocationDotBean.hastest) {
                val delay = vpnLocationDotBean.delay
                if (delay >= 0 && delay <= 100) {
                    isAllNodePingSlow = false
                    // return@forEach only moves on to the next location; the flag is already
                    // false, so the remaining iterations cannot change the result.
                    return@forEach
                }
            }
        }
        return isAllNodePingSlow
    }
}
