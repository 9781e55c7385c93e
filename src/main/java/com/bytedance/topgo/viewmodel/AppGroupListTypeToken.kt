package com.bytedance.topgo.viewmodel

import com.bytedance.topgo.bean.AppGroupListBean
import com.bytedance.topgo.network.BaseResponse
import com.google.gson.reflect.TypeToken

/**
 * 分组应用列表泛型
 */
@Suppress("unused")
class AppGroupListTypeToken : TypeToken<BaseResponse<AppGroupListBean>>()
