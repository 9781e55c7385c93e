/*
 * Adapts a SecurityConfigViewModel into a function that passes each list of security configs to
 * its reportSecurityCheck.
 */
package com.bytedance.topgo.activity

import com.bytedance.topgo.bean.SecurityConfig
import com.bytedance.topgo.viewmodel.SecurityConfigViewModel

fun securityCheckCallback(model: SecurityConfigViewModel): Function1<List<SecurityConfig>, Unit> {
    return model::reportSecurityCheck
}
