/*
 * Wraps the list of flag results read from the results key, null when it is missing.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName

class FlagResultListBean {
    @SerializedName("results")
    var results: List<FlagResultBean>? = null
}
