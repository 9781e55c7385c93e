package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName as JsonField

class FlagResultListBean {
    /**
     * Null, not empty, when no results were set.
     */
    @JsonField("results")
    var results: List<FlagResultBean>? = null
}
