/*
 * A static helper that starts JumpPluginActivity in a new task, carrying the plugin id, start
 * pages, name and optional extra message as intent extras. The activity only inflates its layout
 * and stretches its window to full size.
 */
package com.mi.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mi.oa.R;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;

public class JumpPluginActivity extends com.mi.oa.lib.common.activity.BaseActivity {

    public static void startTheActivity(Context context, String _pluginId, String _startPage,
                                        String _realStartPage, String _pluginName, String _pluginExtraMsg) {

        // Missing context, plugin id, start page or name makes the call return silently without
        // starting anything.
        if (context == null || TextUtil.isEmpty(_pluginId) || TextUtil.isEmpty(_startPage) || TextUtil.isEmpty(_pluginName)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, JumpPluginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the call work from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pluginId", _pluginId);
        intent.putExtra("startPage", _startPage);
        // An empty real start page falls back to startPage, so the extra is always present.
        if (TextUtil.isEmpty(_realStartPage)) {
            intent.putExtra("realStartPage", _startPage);
        } else {
            intent.putExtra("realStartPage", _realStartPage);
        }
        intent.putExtra("pluginName", _pluginName);
        if (!TextUtil.isEmpty(_pluginExtraMsg)) {
            intent.putExtra("pluginExtraMsg", _pluginExtraMsg);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jump_plugin);
        // -1 is MATCH_PARENT, filling the screen in both width and height.
        getWindow().setLayout(-1, -1);
    }

}
