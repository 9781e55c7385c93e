/*
 * Keeps the VPN location list in process-wide state and derives from it the lists for split
 * (dynamic) and full (global) mode, plus the API IPs of non-dedicated nodes. setVpnLocBeans
 * replaces the list and rebuilds every derived list inside one class-level lock. On request, it
 * then computes in the background the full-mode ranges with those IPs cut out. That result is kept
 * only if its source list is still current. Getters return the shared lists themselves, and clear
 * resets all state.
 */
package com.bytedance.topgo.base.vpn

import com.bytedance.topgo.bean.VpnInfoBean
import com.bytedance.topgo.bean.VpnLocationBean
import unnamed.AppDispatchers
import kotlinx.coroutines.launch
import unnamed.CollectionUtils
import unnamed.IpRangeUtils
import unnamed.Logger2
import kotlinx.coroutines.Dispatchers

object VpnLocationCacheManager {
    // 所有非dedicated节点的apiIp
    private var allNodeApiIps: ArrayList<String>? = null

    // 动态模式列表(无论是否显示给用户)
    private var splitVpnLocBeans: ArrayList<VpnLocationBean>? = null

    /**
     * Set only through setNetworkVpnLocBeans and never used when building the derived lists.
     */
    private var networkVpnLocBeans: List<VpnLocationBean>? = null

    // 动态模式(用于展示)
    private var splitShowVpnLocBeans: ArrayList<VpnLocationBean>? = null

    /**
     * Source for performSplitAndFullList, held by reference so the identity check in
     * setVpnLocBeans can spot a newer list.
     */
    private var vpnLocBeans: List<VpnLocationBean>? = null

    // 全局模式列表
    private var fullVpnLocBeans: ArrayList<VpnLocationBean>? = null

    // 全局模式(用于展示)
    private var fullShowVpnLocBeans: ArrayList<VpnLocationBean>? = null

    // 全局模式需要处理的list
    private val fullIps: ArrayList<String> = ArrayList(
        arrayOf("0.0.0.0/1", "128.0.0.0/1").asList()
    )

    /**
     * The two half-space ranges in fullIps minus every non-dedicated /32 API IP. It is null until
     * the background computation stores a result, and again after clear.
     */
    private var fullModeExcludeIpCache: List<String>? = null

    /**
     * Called only under the class lock from setVpnLocBeans, and rebuilds all five lists as new
     * objects. Entries other than "Auto" are classified by their first dot alone, and entries
     * without dots are skipped. Each show list admits only one cloud entry, and the flags are
     * shared across modes. For example, a mode-1 cloud entry followed by a mode-0 cloud entry
     * leaves the second one out of splitShowVpnLocBeans, though it still goes into
     * fullShowVpnLocBeans.
     */
    private fun performSplitAndFullList() {
        splitVpnLocBeans = ArrayList()
        fullVpnLocBeans = ArrayList()
        splitShowVpnLocBeans = ArrayList()
        fullShowVpnLocBeans = ArrayList()
        allNodeApiIps = ArrayList()
        var cloudHasAdd = false
        var dynamicHasAdd = false
        vpnLocBeans?.let { list ->
            for (vpnLocBean in list) {
                if ("Auto" == vpnLocBean.name) {
                    // auto节点 : 表示动态模式,全局模式都可以显示
                    splitVpnLocBeans?.add(vpnLocBean)
                    fullVpnLocBeans?.add(vpnLocBean)
                    splitShowVpnLocBeans?.add(vpnLocBean)
                    fullShowVpnLocBeans?.add(vpnLocBean)
                    continue
                }
                val dotBeans = vpnLocBean.vpnDotBeans
                if (CollectionUtils.isNotEmpty(dotBeans)) {
                    val vpnDotBean = dotBeans[0]
                    // 加非dedicated的节点
                    if (!vpnDotBean.dedicated) {
                        allNodeApiIps?.add("".plus(vpnDotBean.apiIp).plus("/32"))
                    }
                    // mode 2：全局模式
                    // mode 1：动态模式
                    // mode 0：两者都有
                    val mode = vpnDotBean.mode
                    // A full-only entry always goes into the full list, but a cloud entry is shown
                    // only if no cloud entry has been shown yet.
                    if (2 == mode) {
                        fullVpnLocBeans?.add(vpnLocBean)
                        if ("cloud" == vpnDotBean.type) {
                            if (cloudHasAdd) {
                                continue
                            }
                            fullShowVpnLocBeans?.add(vpnLocBean)
                            cloudHasAdd = true
                            continue
                        }
                        fullShowVpnLocBeans?.add(vpnLocBean)
                    } else if (1 == mode) {
                        // A split-only entry. dynamicHasAdd limits split display to the first
                        // cloud entry, counting mode-0 entries too.
                        splitVpnLocBeans?.add(vpnLocBean)
                        if ("cloud" == vpnDotBean.type) {
                            if (!dynamicHasAdd) {
                                splitShowVpnLocBeans?.add(vpnLocBean)
                                dynamicHasAdd = true
                            }
                        } else {
                            splitShowVpnLocBeans?.add(vpnLocBean)
                        }
                    } else if (0 == mode) {
                        // Added to both mode lists, with each show list capped at one cloud entry
                        // by its own flag.
                        splitVpnLocBeans?.add(vpnLocBean)
                        fullVpnLocBeans?.add(vpnLocBean)
                        if ("cloud" == vpnDotBean.type) {
                            if (!dynamicHasAdd) {
                                splitShowVpnLocBeans?.add(vpnLocBean)
                                dynamicHasAdd = true
                            }
                            if (cloudHasAdd) {
                                continue
                            }
                            fullShowVpnLocBeans?.add(vpnLocBean)
                            cloudHasAdd = true
                        } else {
                            splitShowVpnLocBeans?.add(vpnLocBean)
                            fullShowVpnLocBeans?.add(vpnLocBean)
                        }
                    }
                }
            }
        }
    }

    @JvmOverloads
    fun setVpnLocBeans(vpnLocBeans: List<VpnLocationBean>?, calcFullExcludeIp: Boolean = false) {
        if (vpnLocBeans == null) {
            return
        }
        // The swap and the rebuild share one lock with clear and with the coroutine's write. The
        // IP list is copied so the background work sees a snapshot that a later rebuild or clear
        // cannot change.
        val apiIps = synchronized(VpnLocationCacheManager::class.java) {
            VpnLocationCacheManager.vpnLocBeans = vpnLocBeans
            performSplitAndFullList()
            allNodeApiIps?.let { ArrayList(it) }
        }

        if (calcFullExcludeIp) {
            // 异步计算结果
            AppDispatchers.scope.launch {
                val result =
                    kotlinx.coroutines.withContext(Dispatchers.IO) { IpRangeUtils.excludeRanges(fullIps, apiIps) }
                synchronized(VpnLocationCacheManager::class.java) {
                    // An identity check: if setVpnLocBeans or clear ran in the meantime, this
                    // result belongs to an old list and is dropped.
                    if (VpnLocationCacheManager.vpnLocBeans === vpnLocBeans) {
                        fullModeExcludeIpCache = result
                    }
                }

                Logger2.logInfo("VpnCache", "fullModeExcludeIpCache = $fullModeExcludeIpCache")
            }
        }
    }

    /**
     * Takes the lowest delay in ms across the location's dots. Dots that were not tested OK count
     * as 2000, and a null location gives 0. For example, dots at 300, 120 and one failed give 120.
     * In the loop, delays below 1 are skipped, but a single dot's delay is returned unchecked. An
     * empty dot list gives 2000.
     */
    fun calcVpnDelay(vpnLocationBean: VpnLocationBean?): Int {
        vpnLocationBean?.let {
            // 取节点的最小延迟，未测通的按2000计
            var dotDelay = 2000
            if (it.vpnDotBeans.size == 1) {
                val vpnDotBean = it.vpnDotBeans[0]
                dotDelay = if (vpnDotBean.testOk) {
                    vpnDotBean.delay.toInt()
                } else {
                    2000
                }
            } else {
                for (bean in it.vpnDotBeans) {
                    var newDotDelay = 2000
                    if (bean.testOk) {
                        newDotDelay = bean.delay.toInt()
                    }
                    if (1 <= newDotDelay) {
                        if (dotDelay > newDotDelay) {
                            dotDelay = newDotDelay
                        }
                    }
                }
            }
            return dotDelay
        } ?: run {
            return 0
        }
    }

    /**
     * Derived lists are emptied in place, so any reference a getter handed out becomes empty too.
     */
    fun clear() {
        synchronized(VpnLocationCacheManager::class.java) {
            vpnLocBeans = null
            networkVpnLocBeans = null
            splitShowVpnLocBeans?.clear()
            splitVpnLocBeans?.clear()
            fullVpnLocBeans?.clear()
            fullShowVpnLocBeans?.clear()
            allNodeApiIps?.clear()
            fullModeExcludeIpCache = null
        }
    }

    /**
     * Returns the live list, not a copy; each setVpnLocBeans replaces it with a new one.
     */
    fun getAllNodeApiIps(): ArrayList<String>? {
        return allNodeApiIps
    }

    /**
     * True if any dot has been tested; false for null or an empty dot list.
     */
    fun getDotHasTest(vpnLocationBean: VpnLocationBean?): Boolean {
        return if (null == vpnLocationBean) {
            false
        } else if (vpnLocationBean.vpnDotBeans.size == 1) {
            val vpnDotBean = vpnLocationBean.vpnDotBeans[0]
            vpnDotBean.hastest
        } else {
            for (bean in vpnLocationBean.vpnDotBeans) {
                if (bean.hastest) {
                    return true
                }
            }
            false
        }
    }

    /**
     * Reads the field without the lock, so it can be null just after setVpnLocBeans until the
     * coroutine finishes.
     */
    fun getFullModeExcludeIpResult(): List<String>? {
        return fullModeExcludeIpCache
    }

    fun getNetworkVpnLocBeans(): List<VpnLocationBean>? {
        return networkVpnLocBeans
    }

    /**
     * Compares enum values directly, whereas getVpnLocBeans(mode) compares mode numbers. Any other
     * mode gives null.
     */
    fun getShowVpnLocBeans(mode: VpnInfoBean.VpnMode): List<VpnLocationBean>? {
        return if (mode == VpnInfoBean.VpnMode.SPLIT) {
            splitShowVpnLocBeans
        } else if (mode == VpnInfoBean.VpnMode.FULL) {
            fullShowVpnLocBeans
        } else {
            null
        }
    }

    fun getVpnLocBeans(): List<VpnLocationBean>? {
        return vpnLocBeans
    }

    fun getVpnLocBeans(mode: VpnInfoBean.VpnMode): List<VpnLocationBean>? {
        return if (mode.mode == VpnInfoBean.VpnMode.SPLIT.mode) {
            splitVpnLocBeans
        } else if (mode.mode == VpnInfoBean.VpnMode.FULL.mode) {
            fullVpnLocBeans
        } else {
            null
        }
    }

    fun hasVpnLocations(): Boolean {
        return vpnLocBeans?.isNotEmpty() == true
    }

    fun isHasVpnLocation(): Boolean {
        return vpnLocBeans != null && CollectionUtils.isNotEmpty(vpnLocBeans)
    }

    /**
     * A null argument is ignored, so only clear can reset this list.
     */
    fun setNetworkVpnLocBeans(networkVpnLocBeans: List<VpnLocationBean>?) {
        if (networkVpnLocBeans == null) {
            return
        }
        VpnLocationCacheManager.networkVpnLocBeans = networkVpnLocBeans
    }
}
