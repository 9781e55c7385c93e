/*
 * Runnable that shows the given message as a short toast through Logger2.
 */
package com.bytedance.topgo.base.vpn

import android.widget.Toast
import unnamed.Logger2

class ShowToastRunnable(private val msg: String) : Runnable {
    override fun run() {
        Logger2.showToast(msg, Toast.LENGTH_SHORT)
    }

}
