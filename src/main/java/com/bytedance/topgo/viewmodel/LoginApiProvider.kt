/*
 * Builds LoginApi through ServiceLocator as the lazy initializer for LoginViewModelKt.api.
 */
package com.bytedance.topgo.viewmodel

import unnamed.LoginApi
import unnamed.ServiceLocator

object LoginApiProvider : (() -> LoginApi) {
    override fun invoke(): LoginApi = ServiceLocator.getInstance().create(LoginApi::class.java)
}
