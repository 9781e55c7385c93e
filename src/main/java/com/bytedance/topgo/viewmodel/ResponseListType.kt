/*
 * Captures the full generic type BaseResponse<List<SecurityConfig>> so Gson keeps the element
 * type.
 */
package com.bytedance.topgo.viewmodel

import com.bytedance.topgo.bean.SecurityConfig
import com.bytedance.topgo.network.BaseResponse
import com.google.gson.reflect.TypeToken

internal class ResponseListType : TypeToken<BaseResponse<List<SecurityConfig>>>() {}
