package com.bytedance.topgo.viewmodel

import com.bytedance.topgo.bean.SecurityConfig
import com.bytedance.topgo.network.BaseResponse
import unnamed.gq0

/**
 * Its type property is passed to loadJson so the cached response reads back with its list type.
 */
internal class ResponseListType : gq0<BaseResponse<List<SecurityConfig>>>() {}
