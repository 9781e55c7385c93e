/*
 * Carries an access id and access key that Gson reads from access_id and access_key; both stay
 * null when missing.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class CastConfigBean {
    @SerializedName("access_id")
    var accessId : String ?= null

    @SerializedName("access_key")
    var accessKey : String?= null
}
