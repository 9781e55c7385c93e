/*
 * Chooses which VPN location, next-gen server and VPN mode to use. It combines the cached location
 * lists from VpnLocationCacheManager with the user's saved choices, read through
 * VpnSelectedPreference or the multi-process "vpn_selected" MMKV store. Each picker tries the
 * saved name first, then an automatic choice (the "Auto" location or the server's
 * nextGenServerAuto), then a default. It writes the result back when it differs from what was
 * read, so later calls find it directly. Only the first entry of a location's vpnDotBeans is
 * consulted for next-gen servers, and getFitVpnMode and isHasVpnNode report whether the cached
 * lists for a mode are usable.
 */
package com.bytedance.topgo.base.vpn;

import static com.bytedance.topgo.bean.VpnInfoBean.VpnMode.FULL;
import static com.bytedance.topgo.bean.VpnInfoBean.VpnMode.SPLIT;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.topgo.bean.VpnInfoBean;
import com.bytedance.topgo.bean.VpnLocationBean;
import com.tencent.mmkv.MMKV;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.Logger2;
import unnamed.VpnSelectedPreference;

public class VpnUtils {
    /**
     * Returns the dns of the chosen next-gen server, or null when the location is null or its
     * first dot bean has no servers. Selection order is the saved zone name matched ignoring case,
     * else the server-picked nextGenServerAuto, else the first server in the list. For example,
     * with saved zone "east", servers [west, EAST] and an auto pick, the EAST entry's dns is
     * returned. Unlike getFitNextNode, nothing is persisted here.
     */
    public static String getFitNextDns(Context context, VpnLocationBean vpnLocationBean){
        String selectZone = null;
        if (vpnLocationBean != null
            && vpnLocationBean.vpnDotBeans.get(0).nextGenServers != null
            && vpnLocationBean.vpnDotBeans.get(0).nextGenServers.size() != 0) {
            String selectedNextNode = VpnSelectedPreference.getSelectedZoneName();
            if (vpnLocationBean.vpnDotBeans.get(0).nextGenServers != null) {
                for (int i = 0; i < vpnLocationBean.vpnDotBeans.get(0).nextGenServers.size(); i++) {
                    VpnLocationBean.VpnNextGenBean nextGenBean = vpnLocationBean.vpnDotBeans.get(0).nextGenServers.get(i);
                    if (selectedNextNode != null && selectedNextNode.toLowerCase().equals(nextGenBean.zoneName.toLowerCase())) {
                        //匹配的时候，存储这个跳板机的
                        selectZone = nextGenBean.dns;
                        break;
                    }
                }
            }
            if(selectZone == null){
                //优先选择服务端自动选中的那个
                if (vpnLocationBean.vpnDotBeans.get(0).nextGenServerAuto != null) {
                    selectZone = vpnLocationBean.vpnDotBeans.get(0).nextGenServerAuto.dns;
                }
            }
            //找不到的时候，就直接默认显示第一个
            if (selectZone == null) {
                selectZone = vpnLocationBean.vpnDotBeans.get(0).nextGenServers.get(0).dns;
            }
        }
        return selectZone;
    }

    /**
     * Picks a next-gen server in the same order as getFitNextDns but returns its zoneName. When
     * that name differs from the saved zone name, it is written under "selected_vpn_nextnode" in
     * the "vpn_selected" MMKV store. For example, saved "east" with servers [west, east] returns
     * "east" and writes nothing.
     */
    public static String getFitNextNode(Context context, VpnLocationBean vpnLocationBean){
        String selectedInNode = null;
        if (vpnLocationBean != null
            && vpnLocationBean.vpnDotBeans.get(0).nextGenServers != null
            && vpnLocationBean.vpnDotBeans.get(0).nextGenServers.size() != 0) {
            String selectedNextNode = VpnSelectedPreference.getSelectedZoneName();
            if (vpnLocationBean.vpnDotBeans.get(0).nextGenServers != null) {
                for (int i = 0; i < vpnLocationBean.vpnDotBeans.get(0).nextGenServers.size(); i++) {
                    VpnLocationBean.VpnNextGenBean nextGenBean = vpnLocationBean.vpnDotBeans.get(0).nextGenServers.get(i);
                    if (selectedNextNode != null && selectedNextNode.toLowerCase().equals(nextGenBean.zoneName.toLowerCase())) {
                        //匹配的时候，存储这个跳板机的
                        selectedInNode = nextGenBean.zoneName;
                        break;
                    }
                }
            }

            if(selectedInNode == null){
                //优先选择服务端自动选中的那个
                if (vpnLocationBean.vpnDotBeans.get(0).nextGenServerAuto != null) {
                    selectedInNode = vpnLocationBean.vpnDotBeans.get(0).nextGenServerAuto.zoneName;
                }
            }
            //找不到的时候，就直接默认显示第一个
            if (selectedInNode == null) {
                selectedInNode = vpnLocationBean.vpnDotBeans.get(0).nextGenServers.get(0).zoneName;
            }
            // This comparison is case-sensitive while the match above ignored case, so a saved
            // "East" matching a server named "east" still causes a write. A write failure is
            // logged and the zone name is returned anyway.
            if(selectedInNode != null && !selectedInNode.equals(selectedNextNode)){
                try{
                    MMKV mmkvData = MMKV.mmkvWithID("vpn_selected", MMKV.MULTI_PROCESS_MODE);
                    mmkvData.encode("selected_vpn_nextnode", selectedInNode);
                }catch (Exception e){
                    Logger2.logError(VpnSelectedPreference.TAG,"failed to saveNextNode"+selectedInNode, e);
                }
            }
        }
        return selectedInNode;
    }

    /**
     * Returns the cached location for the given mode whose name equals the saved node name
     * exactly. When several match, the last one wins because the loop never breaks. Without a
     * match it falls back to the entry named auto in any letter case. It returns null when the
     * list is absent or holds neither.
     */
    public static VpnLocationBean getFitVpnLocation(Context context, VpnInfoBean.VpnMode vpnMode) {
        String selectVpnName = VpnSelectedPreference.getVpnNode();
        //缓存中存在区域分组
        List<VpnLocationBean> vpnLocationBeans = VpnLocationCacheManager.INSTANCE.getVpnLocBeans(vpnMode);
        VpnLocationBean vpnLocationBean = null;
        VpnLocationBean vpnAutoBean = null;
        if (vpnLocationBeans != null) {
            for (VpnLocationBean item : vpnLocationBeans) {
                if (selectVpnName.equals(item.name)) {
                    vpnLocationBean = item;
                }
                if ("Auto".toLowerCase().equals(item.name.toLowerCase())) {
                    vpnAutoBean = item;
                }
            }
            // Falling back to Auto saves its name as the selected node, so the next lookup matches
            // directly.
            if (vpnLocationBean == null) {
                if (vpnAutoBean != null) {
                    VpnSelectedPreference.setVpnNode(vpnAutoBean.name);
                }
                vpnLocationBean = vpnAutoBean;
            }
        }
        // Persists the result whenever its name differs from what was read, keeping the stored
        // node in step with what is returned.
        if (vpnLocationBean != null && !vpnLocationBean.name.equals(selectVpnName)) {
            VpnSelectedPreference.setVpnNode(vpnLocationBean.name);
        }
        return vpnLocationBean;
    }

    /**
     * Same lookup and Auto fallback as the mode-taking overload, but over the list returned by
     * getVpnLocBeans() with no mode argument.
     */
    public static VpnLocationBean getFitVpnLocation(Context context) {
        String selectVpnName = VpnSelectedPreference.getVpnNode();
        //缓存中存在区域分组
        VpnLocationBean vpnLocationBean = null;
        VpnLocationBean vpnAutoBean = null;
        if (VpnLocationCacheManager.INSTANCE.getVpnLocBeans() != null) {
            for (VpnLocationBean item : VpnLocationCacheManager.INSTANCE.getVpnLocBeans()) {
                if (selectVpnName.equals(item.name)) {
                    vpnLocationBean = item;
                }
                if ("Auto".toLowerCase().equals(item.name.toLowerCase())) {
                    vpnAutoBean = item;
                }
            }
            if (vpnLocationBean == null) {
                if (vpnAutoBean != null) {
                    VpnSelectedPreference.setVpnNode(vpnAutoBean.name);
                }
                vpnLocationBean = vpnAutoBean;
            }
        }
        if (vpnLocationBean != null && !vpnLocationBean.name.equals(selectVpnName)) {
            VpnSelectedPreference.setVpnNode(vpnLocationBean.name);
        }
        return vpnLocationBean;
    }

    /**
     * Chooses the entry location for a connection, reading and writing the saved name under
     * "selected_vpn_innode" in MMKV instead of through VpnSelectedPreference. A failed read is
     * logged and treated as no saved name.
     */
    public static VpnLocationBean getFitVpnLocation2(Context context) {
        String selectVpnName = null;
        try {
            MMKV mmkvData = MMKV.mmkvWithID("vpn_selected", MMKV.MULTI_PROCESS_MODE);
            selectVpnName = mmkvData.decodeString("selected_vpn_innode", null);
        }catch (Exception e){
            Logger2.logError(VpnSelectedPreference.TAG,"failed to getInNode", e);
        }
        //缓存中存在区域分组
        VpnLocationBean vpnLocationBean = null;
        VpnLocationBean vpnAutoBean = null;
        if (VpnLocationCacheManager.INSTANCE.getVpnLocBeans() != null) {
            for (VpnLocationBean item : VpnLocationCacheManager.INSTANCE.getVpnLocBeans()) {
                if (selectVpnName != null && selectVpnName.equals(item.name)) {
                    vpnLocationBean = item;
                }
                if ("Auto".toLowerCase().equals(item.name.toLowerCase())) {
                    vpnAutoBean = item;
                }
            }
            // The Auto entry is never returned. With no match, or a match on Auto, the first
            // non-Auto location whose first dot bean has a nextGenServerAuto or at least one
            // next-gen server is used, or null if none qualifies. For example, [Auto, Tokyo with
            // no servers, Paris with 2 servers] yields Paris.
            if(vpnLocationBean == null || vpnLocationBean.name.toLowerCase().equals("Auto".toLowerCase())){
                vpnLocationBean = null;
                //auto模式是连接某一台具体的vpn server来实现的
                for (VpnLocationBean item : VpnLocationCacheManager.INSTANCE.getVpnLocBeans()) {
                    if ("Auto".toLowerCase().equals(item.name.toLowerCase())) {
                        continue;
                    }
                    if (item.vpnDotBeans.get(0).nextGenServerAuto != null
                        || (item.vpnDotBeans.get(0).nextGenServers != null && item.vpnDotBeans.get(0).nextGenServers.size() > 0)) {
                        vpnLocationBean = item;
                        break;
                    }
                }
            }
        }
        // Only a changed choice is written back; a write failure is logged and the location is
        // still returned.
        if (vpnLocationBean != null && !vpnLocationBean.name.equals(selectVpnName)) {
            String selectedInNode = vpnLocationBean.name;
            try{
                MMKV mmkvData = MMKV.mmkvWithID("vpn_selected", MMKV.MULTI_PROCESS_MODE);
                mmkvData.encode("selected_vpn_innode", selectedInNode);
            }catch (Exception e){
                Logger2.logError(VpnSelectedPreference.TAG,"failed to saveInNode"+selectedInNode, e);
            }
        }
        return vpnLocationBean;
    }

    /**
     * Returns the saved mode, switched to the other mode when the saved one has no usable nodes
     * and the other has, and persists any switch. With no cached locations at all, the saved mode
     * is returned unchanged, so missing data never forces a switch.
     */
    public static VpnInfoBean.VpnMode getFitVpnMode(Context context){
        VpnInfoBean.VpnMode savedVpnMode = VpnSelectedPreference.getVpnMode();
        VpnInfoBean.VpnMode vpnMode = savedVpnMode;
        //有数据才进 否则直接在这继续走 不然下面的认定可能会因为没数据而认定要切换
        if (!VpnLocationCacheManager.INSTANCE.isHasVpnLocation()) {
            return vpnMode;
        }
        // A list counts as having nodes only with more than one entry, so a single-entry list is
        // treated like an empty one. Example: saved SPLIT, a split list of 1 and a full list of 3
        // give FULL, and the FULL check below is then skipped because hasFullVpnNode is true.
        boolean hasSplitVpnNode = VpnLocationCacheManager.INSTANCE.getVpnLocBeans(SPLIT) != null && VpnLocationCacheManager.INSTANCE.getVpnLocBeans(SPLIT).size() > 1;
        boolean hasFullVpnNode = VpnLocationCacheManager.INSTANCE.getVpnLocBeans(FULL) != null && VpnLocationCacheManager.INSTANCE.getVpnLocBeans(FULL).size() > 1;
        //如果当前是分流且没有分流的数据并且有全局模式的数据 则切换为全局模式
        if (SPLIT == vpnMode
            && !hasSplitVpnNode
            && hasFullVpnNode) {
            vpnMode = FULL;
        }
        //反之 相反
        if (FULL == vpnMode
            && !hasFullVpnNode
            && hasSplitVpnNode) {
            vpnMode = SPLIT;
        }
        //因为上方如果先执行的上面的逻辑的话，下面的逻辑必然不被执行 所以上面的if需要在这里和这个if对应
        //在这里解决存储 就行了
        if (vpnMode.getMode() != savedVpnMode.getMode()) {
            VpnSelectedPreference.setVpnMode(vpnMode);
        }
        return vpnMode;
    }

    /**
     * Tells whether a node name is usable in the given mode. It returns false for an empty cached
     * list or an empty name, and true for the exact string "Auto" without searching. Otherwise it
     * returns true only when some location's name matches ignoring case.
     */
    public static boolean isHasVpnNode(String vpnName, VpnInfoBean.VpnMode vpnMode) {
        List<VpnLocationBean> vpnLocationBeans = VpnLocationCacheManager.INSTANCE.getVpnLocBeans(vpnMode);
        if (CollectionUtils.isEmpty(vpnLocationBeans)){
            return false;
        }
        if (TextUtils.isEmpty(vpnName)){
            return false;
        }
        if ("Auto".equals(vpnName)){
            return true;
        }
        for (VpnLocationBean vpnLocationBean : vpnLocationBeans) {
            if (vpnName.equalsIgnoreCase(vpnLocationBean.name)) {
                return true;
            }
        }
        return false;
    }
}
