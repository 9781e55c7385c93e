/*
 * Subclasses Gson's TypeToken so the full generic type BaseResponse<DiagnoseConfigBean> survives
 * erasure and can be read at runtime.
 */
package com.bytedance.topgo.viewmodel

import com.bytedance.topgo.bean.DiagnoseConfigBean
import com.bytedance.topgo.network.BaseResponse
import com.google.gson.reflect.TypeToken

class DiagnoseConfigTypeToken: TypeToken<BaseResponse<DiagnoseConfigBean>>() {
}
