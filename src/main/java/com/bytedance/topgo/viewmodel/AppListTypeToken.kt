package com.bytedance.topgo.viewmodel

import com.bytedance.topgo.bean.ApplicationListBean
import com.bytedance.topgo.network.BaseResponse
import com.google.gson.reflect.TypeToken

/**
 * 总应用列表泛型
 */
@Suppress("unused")
class AppListTypeToken : TypeToken<BaseResponse<ApplicationListBean>>()
