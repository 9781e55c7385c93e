package com.bytedance.topgo.viewmodel

import com.bytedance.topgo.bean.DiagnoseConfigBean
import com.bytedance.topgo.network.BaseResponse
import unnamed.gq0

/**
 * Concrete type arguments here are kept at runtime through the generic superclass.
 */
class DiagnoseConfigTypeToken: gq0<BaseResponse<DiagnoseConfigBean>>() {
}
