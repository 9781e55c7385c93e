package com.bytedance.topgo.activity

import android.content.Intent
import kotlin.jvm.internal.Ref

internal class SchemaRunnable(
 val source: Ref.ObjectRef<String>, val activity: MainActivity, val intent: Intent?) : Runnable {

    override fun run() {
        // Reads source.element when run, not when built; skips silently while mHomeFragment is
        // null.
        activity.getMHomeFragment()?.setVpnSwitchOnWithRedirect(source.element)
    }
}
