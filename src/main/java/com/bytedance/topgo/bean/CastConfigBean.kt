package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName as JsonField

/**
 * Both keys default to null, so callers must check before use.
 */
class CastConfigBean {
    @JsonField("access_id")
    var accessId : String ?= null

    @JsonField("access_key")
    var accessKey : String?= null
}
