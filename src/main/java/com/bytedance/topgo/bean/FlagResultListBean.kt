package com.bytedance.topgo.bean

import unnamed.JsonField

class FlagResultListBean {
    /**
     * Null, not empty, when no results were set.
     */
    @JsonField("results")
    var results: List<FlagResultBean>? = null
}
