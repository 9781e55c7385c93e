package com.bytedance.topgo.utils.http

/** Timings (ms) of one request, filled by NetEventListener when the request is tagged with it. */
class NetEventModel {
    @JvmField
    var dns_duration: Long = 0

    @JvmField
    var connect_duration: Long = 0

    @JvmField
    var request_duration: Long = 0

    @JvmField
    var response_duration: Long = 0
}
