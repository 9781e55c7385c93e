/*
 * Callback interface passed through initRNPlugins to ReactUpdateUtil.updateBundle.
 */
package com.mi.oa.util;

import com.mi.oa.lib.common.model.PluginInfoEntity;

/**
 * RN插件更新完成监听
 */
public interface RNUpdateListener {
    void doRNUpdate(PluginInfoEntity entity);
}
