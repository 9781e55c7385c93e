package com.mi.oa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mi.oa.activity.JumpPluginActivity;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.util.PluginJumpConstants;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives "com.mi.oa.receiver.MirenGoToPluginReceiver" (MierHelper.jumpToPlugin, search, scan):
 * a local module (PLUGIN_TYPE LOCAL_PLUGIN) is posted as a JumpEntity for the home page to open;
 * any other plugin goes to JumpPluginActivity, which fetches, installs and launches it.
 */
public class MirenGoToPluginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String pluginId = intent.getStringExtra(PluginJumpConstants.pluginId);
        String startPage = intent.getStringExtra(PluginJumpConstants.startPage);
        String realStartPage = intent.getStringExtra(PluginJumpConstants.realStartPage);
        String pluginName = intent.getStringExtra(PluginJumpConstants.pluginName);
        String pluginExtraMsg = intent.getStringExtra(PluginJumpConstants.pluginExtraMsg);
        if (PluginJumpConstants.LOCAL_PLUGIN.equals(intent.getStringExtra(PluginJumpConstants.pluginType))) {
            Map<String, String> params = new HashMap<>();
            if (!TextUtil.isEmpty(pluginExtraMsg)) {
                params.put(PluginJumpConstants.pluginExtraMsg, pluginExtraMsg);
            }
            EventBus.getDefault().post(new JumpEntity(pluginId, TextUtil.isEmpty(realStartPage) ? startPage : realStartPage, params));
        } else {
            JumpPluginActivity.startTheActivity(context, pluginId, startPage, realStartPage, pluginName, pluginExtraMsg);
        }
    }

    /**
     * A local module to open: its plugin id, start page and the extras for its intent.
     */
    public static class JumpEntity {
        private final String pluginId;
        private final String startPage;
        private final Map<String, String> params;

        public JumpEntity(String pluginId, String startPage, Map<String, String> params) {
            this.pluginId = pluginId;
            this.startPage = startPage;
            this.params = params;
        }

        public String getPluginId() {
            return pluginId;
        }

        public String getStartPage() {
            return startPage;
        }

        public Map<String, String> getParams() {
            return params;
        }
    }
}
