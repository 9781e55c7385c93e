/*
 * Singleton that holds the last board list given to it and prepares React Native plugins for
 * update. initRNPlugins keeps only the RN entries that have a download URL. For board entries
 * whose plugin id is among them, it records in ReactRootViewManager's static maps which bundle
 * each start page belongs to and which components each bundle has. It then prepares the RN
 * directory and passes the filtered list and the listener to ReactUpdateUtil.updateBundle.
 * setBaseBoardEntities must be called first, or initRNPlugins returns without doing anything.
 */
package com.mi.oa.util;

import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.react.util.ReactRootViewManager;
import com.mi.oa.react.util.ReactUpdateUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * RN 下载管理类,初始化RN模块，检测是否有更新
 */
public class RNDowns {
    /**
     * Created eagerly when the class loads, so getInstance has no null check or locking.
     */
    private static RNDowns instance = new RNDowns();
    private String TAG = RNDowns.class.getName();
    private static final String PLUGIN_RN = "2";
    private List<BaseBoardEntity> baseBoardEntities;

    private RNDowns() {
    }

    public static RNDowns getInstance() {
        return instance;
    }

    public void setBaseBoardEntities(List<BaseBoardEntity> baseBoardEntities) {
        this.baseBoardEntities = baseBoardEntities;
    }

    /**
     * 对需要 更新的RN插件进行校验，初始化
     */
    public void initRNPlugins(RNUpdateListener listener, ArrayList<PluginInfoEntity> pluginInfoEntities) {

        // A null or empty input ends the call silently: the maps are untouched and the listener is
        // never passed on.
        if (pluginInfoEntities == null || pluginInfoEntities.size() < 1) {
            return;
        }

        if (baseBoardEntities == null || baseBoardEntities.size() < 1) {
            return;
        }

        //所有需要更新的插件
        HashSet<String> pluginIds = new HashSet<>();
        ArrayList<PluginInfoEntity> pluginRnEntity = new ArrayList<>();
        for (PluginInfoEntity entity : pluginInfoEntities) {
            //获取相应的RN插件
            if (!entity.getCodeType().equalsIgnoreCase(PLUGIN_RN) || StringUtil.isEmpty(entity.getApkUrl())) {
                continue;
            }
            pluginIds.add(entity.getPluginId());
            pluginRnEntity.add(entity);
        }
        // If no RN plugin passed the filter, no map changes are made and no update request is
        // sent.
        if (pluginRnEntity.size() < 1) return;

        //初始化RN需要的关系属性
        for (int i = 0; i < baseBoardEntities.size(); i++) {
            BaseBoardEntity baseBoardEntity = baseBoardEntities.get(i);
            if (pluginIds.contains(baseBoardEntity.getPluginId())) {
                String componentName = baseBoardEntity.getStartPage();
                String bundleName = baseBoardEntity.getPluginId();
                //装载组建与bundle的映射关系 ModuleCommunity = community
                if (!ReactRootViewManager.sComponent2BundleNameMap.containsKey((componentName))) {
                    ReactRootViewManager.sComponent2BundleNameMap.put(componentName, bundleName);
                }
                //装载每一个bundle对应的所有组建名称 community = ModuleCommunity
                ArrayList<String> componentList = ReactRootViewManager.sBundle2ComponentList.get(bundleName);
                // A missing or empty list is replaced by a new one. Each component is added once,
                // so two entries with start page X for bundle b leave [X].
                if (componentList == null || componentList.size() <= 0) {
                    componentList = new ArrayList<>();
                    ReactRootViewManager.sBundle2ComponentList.put(bundleName, componentList);
                    componentList.add(componentName);
                } else {
                    if (!componentList.contains(componentName)) {
                        componentList.add(componentName);
                    }
                }

            }
        }

        // Reached only when at least one RN plugin passed the filter.
        ReactUpdateUtil.initPath(); //初始化RN存放文件夹目录
        //建立RN之间的关系发起更新请求
        ReactUpdateUtil.updateBundle(listener, pluginRnEntity);
    }


}
