/*
 * Times the DNS, connect, request-header and response-header phases of OkHttp calls. Each start
 * hook stores the wall-clock time in ms, and the matching end hook writes the difference into the
 * model.
 */
package com.bytedance.topgo.utils.http

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Response
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Protocol

/** Measures DNS, connect, request and response phases of a call into its NetEventModel. */
class NetEventListener(private val model: NetEventModel) : EventListener() {
    private var dnsStart = 0L
    private var connectStart = 0L
    private var requestStart = 0L
    /**
     * A phase that runs twice, such as a retried connect, overwrites the earlier figure. A call on
     * a pooled connection fires no DNS or connect events, so those fields keep their earlier
     * value, which is 0 for a new model.
     */
    private var responseStart = 0L

    override fun dnsStart(call: Call, domainName: String) {
        dnsStart = System.currentTimeMillis()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        model.dns_duration = System.currentTimeMillis() - dnsStart
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        connectStart = System.currentTimeMillis()
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        model.connect_duration = System.currentTimeMillis() - connectStart
    }

    override fun requestHeadersStart(call: Call) {
        requestStart = System.currentTimeMillis()
    }

    override fun requestHeadersEnd(call: Call, request: okhttp3.Request) {
        model.request_duration = System.currentTimeMillis() - requestStart
    }

    override fun responseHeadersStart(call: Call) {
        responseStart = System.currentTimeMillis()
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        model.response_duration = System.currentTimeMillis() - responseStart
    }
}
