/*
 * Gson type token that keeps the List<VpnLocationBean> element type, so lists parse generically.
 */
package com.bytedance.topgo.base.vpn

import com.bytedance.topgo.bean.VpnLocationBean
import com.google.gson.reflect.TypeToken

class AutoPingResultType : TypeToken<List<VpnLocationBean>>()
