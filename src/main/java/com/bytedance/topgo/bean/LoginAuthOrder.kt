/*
 * Pairs a login auth key with its sort order, optional third-party info, name, icon and alias.
 */
package com.bytedance.topgo.bean

import java.io.Serializable

data class LoginAuthOrder(
    var order: Int,
    var auth: String,
    var authInfo: ThirdPartyLoginInfoBean?,
    var name: String = "",
    var smallIcon: Int = 0,
    var alias: String
) : Serializable
