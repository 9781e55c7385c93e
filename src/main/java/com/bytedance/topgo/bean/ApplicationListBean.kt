/*
 * Serializable Gson model holding two LabInfoBean lists, navigations and applications.
 */
package com.bytedance.topgo.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 应用列表
 */
class ApplicationListBean : Serializable {
    @SerializedName("navigations")
    var navigations: List<LabInfoBean>? = null

    @SerializedName("applications")
    var applications: List<LabInfoBean>? = null
}
