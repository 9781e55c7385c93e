/*
 * Lets the user pick a VPN mode (full or split), a node and, for cloud nodes, an export, then
 * saves only what changed and asks MainActivity to switch. onViewCreated sets up the title bar and
 * the mode tabs, then setupModeSwitch leads to updateModeTabs and updateNodeList. updateNodeList
 * creates one VpnNodeAdapter per mode on first use and fills it from filterLocations and
 * getSortedLocations. Export lists from vpnLocationViewModel go into applyExportList, which
 * settles selectedExport and opens a bottom sheet when loadExports has set showExportSheet. The
 * EventBus registration made in onViewCreated is paired with unregistering in onDestroyView.
 */
package com.bytedance.topgo.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.activity.MainActivity
import com.bytedance.topgo.activity.adapter.VpnExportAdapter
import com.bytedance.topgo.activity.adapter.VpnNodeAdapter
import com.bytedance.topgo.base.vpn.VpnLocationCacheManager
import com.bytedance.topgo.base.vpn.VpnLocationPingManager
import com.bytedance.topgo.base.vpn.VpnUtils
import com.bytedance.topgo.bean.VpnExportInfoBean
import com.bytedance.topgo.bean.VpnExportListInfoBean
import com.bytedance.topgo.bean.VpnInfoBean
import com.bytedance.topgo.bean.VpnLocationBean
import com.bytedance.topgo.viewmodel.HomeViewModel
import com.bytedance.topgo.viewmodel.VpnLocationViewModel
import com.mi.oa.R
import com.tencent.mmkv.MMKV
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.ThreadMode
import unnamed.BaseProgressFragment
import unnamed.Callback
import unnamed.CollectionUtils
import unnamed.DismissDialogClickListener
import unnamed.DisplayUtils
import unnamed.FragmentVpnSettingBinding
import unnamed.LayoutErrorClickListener
import unnamed.Logger2
import unnamed.VpnSelectedPreference
import unnamed.VpnExportClickListener
import unnamed.VpnExportListObserver
import unnamed.VpnLocationListObserver
import unnamed.VpnLocationLoadFailedEvent
import unnamed.VpnPingErrorAction
import unnamed.VpnSettingErrorCallback
import unnamed.VpnSettingPopBackCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VpnSettingFragment : BaseProgressFragment() {
    private lateinit var binding: FragmentVpnSettingBinding
    /**
     * Mode chosen in the UI but not yet saved. It starts from homeViewModel in setupModeSwitch,
     * the tabs change it, and the confirm handler reads it.
     */
    private var fullMode: Boolean = false
    /**
     * Each adapter is created the first time its mode is shown and then kept, so a node picked in
     * one tab is still selected after switching to the other tab and back.
     */
    var splitAdapter: VpnNodeAdapter? = null
    var fullAdapter: VpnNodeAdapter? = null
    /**
     * Chosen only while null and the export list is non-empty; it is cleared whenever
     * applyExportList receives an empty list.
     */
    var selectedExport: VpnExportInfoBean? = null
    /**
     * One-shot flag set by loadExports and reset by applyExportList before it builds the sheet.
     */
    private var showExportSheet = false

    /**
     * Both view models are scoped to the activity, so homeViewModel holds the configuration that
     * is currently applied, not this screen's draft.
     */
    private val homeViewModel: HomeViewModel by activityViewModels()
    val vpnLocationViewModel: VpnLocationViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_vpn_setting, null, false)
        binding = FragmentVpnSettingBinding.bind(root)
        return root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so onVpnLocationLoadFailed cannot reach
        // binding after the view is gone.
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger2.setupStatusBar(activity)
        EventBus.getDefault().register(this)

        // Pushes the title bar down by the status bar height.
        val statusHeight = Logger2.getStatusBarHeight(TopGoApplication.instance)
        (binding.layoutTitlebar.root.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            statusHeight
        binding.layoutTitlebar.toolbarTvId.text = getString(R.string.home_vpn_setting_title)
        binding.layoutTitlebar.tvRight.text = getString(R.string.home_vpn_setting_ok)
        binding.layoutTitlebar.tvRight.setOnClickListener {
            // The confirm handler compares the draft mode, node and export against the applied
            // values and writes only the ones that differ.
            var needChangeMode = false
            var needChangeNode = false
            var needChangeExport = false
            // Any stored mode other than FULL's value counts as split.
            val oldFullMode: Boolean = homeViewModel.currentVpnMode == VpnInfoBean.VpnMode.FULL.mode
            if (oldFullMode != fullMode) {
                needChangeMode = true
                if (fullMode) {
                    VpnSelectedPreference.setVpnMode(VpnInfoBean.VpnMode.FULL)
                } else {
                    VpnSelectedPreference.setVpnMode(VpnInfoBean.VpnMode.SPLIT)
                }
            }
            // Falls back to "Auto" when the adapter for this mode was never created (for example,
            // when the location cache was empty) or has no current node.
            var node = "Auto"
            if (fullMode) {
                fullAdapter?.let {
                    node = it.currentNode ?: "Auto"
                }
            } else {
                splitAdapter?.let {
                    node = it.currentNode ?: "Auto"
                }
            }
            // Example: applied node "Auto", adapter node "Tokyo", so the new node is saved and a
            // switch is needed.
            if (homeViewModel.currentVpnNode != node) {
                needChangeNode = true
                //修改node
                VpnSelectedPreference.setVpnNode(node)
            }

            val currentMode =
                if (fullMode) VpnInfoBean.VpnMode.FULL else VpnInfoBean.VpnMode.SPLIT
            // The export is only compared and stored when the location picked for the chosen mode
            // is a cloud node.
            val vpnLocation =
                VpnUtils.getFitVpnLocation(TopGoApplication.instance, currentMode)
            if (vpnLocation.isCloudNode) {
                // A missing selection counts as id 0. Example: stored 5 and selectedExport null
                // gives 5 != 0, so 0 is written and an export change is flagged.
                if (VpnSelectedPreference.getExportId() != (selectedExport?.id
                        ?: 0)
                ) {
                    needChangeExport = true
                    MMKV.mmkvWithID(
                        "vpn_selected",
                        MMKV.MULTI_PROCESS_MODE
                    ).encode(
                        "vpn_export_id",
                        selectedExport?.id ?: 0
                    )
                }
            }

            val hasChanges = needChangeMode || needChangeNode || needChangeExport

            // With nothing changed, the screen closes without a progress dialog or a VPN switch.
            if (!hasChanges) {
                // 没有任何配置变化，直接返回，无需显示进度条或切换VPN
                findNavController().popBackStack()
            } else {
                // 有配置变化，需要显示进度条并切换VPN
                showProgressDialog()
                (activity as MainActivity).changeVpnNode(VpnSettingPopBackCallback(this@VpnSettingFragment))
            }
        }
        binding.layoutTitlebar.backButton.setOnClickListener {
            findNavController().popBackStack()
        }

        // Runs before the observers are registered, so a list from the cached locations is shown
        // straight away.
        setupModeSwitch()

        binding.layoutError.btnPrimary.setOnClickListener(LayoutErrorClickListener(0, this))
        binding.layoutError.btnSecondary.setOnClickListener(LayoutErrorClickListener(1, this))

        vpnLocationViewModel.vpnLocationList.observe(this, VpnLocationListObserver(this))

        // The current export value is applied at once. A later call with the same list leaves
        // selectedExport unchanged, because applyExportList only picks one while it is null.
        val exportListInfoBean: VpnExportListInfoBean? =
            vpnLocationViewModel.vpnExports.value
        if (exportListInfoBean != null) {
            val list: List<VpnExportInfoBean>? = exportListInfoBean.exports
            if (list != null) {
                applyExportList(list)
            }
        }
        vpnLocationViewModel.vpnExports.observe(this, VpnExportListObserver(this))

        // Starts the location fetch; failures are passed to VpnPingErrorAction with this fragment.
        vpnLocationViewModel.getServerLocations(errorCallBack = VpnPingErrorAction(this))
    }

    /**
     * Tabs appear only when the account is not split-only and both mode lists have more than one
     * entry. Example: split has 3 entries and full has 1 (just "Auto"), so the tabs are hidden and
     * the list for the applied mode is shown.
     */
    fun setupModeSwitch() {
        fullMode = homeViewModel.currentVpnMode == VpnInfoBean.VpnMode.FULL.mode
        val cachedSplitList = filterLocations(VpnInfoBean.VpnMode.SPLIT)
        val cachedFullList = filterLocations(VpnInfoBean.VpnMode.FULL)
        val remoteDalyModeEnable = (cachedSplitList?.size ?: 0) > 1 && (cachedFullList?.size ?: 0) > 1
        if (homeViewModel.vpnSplitOnly || !remoteDalyModeEnable) {
            binding.tvCurentMode.visibility = View.GONE
            binding.layoutMode.visibility = View.GONE
            updateNodeList(fullMode)
        } else {
            binding.tvCurentMode.visibility = View.VISIBLE
            binding.layoutMode.visibility = View.VISIBLE
            updateModeTabs(fullMode)
            // Tab clicks only change fullMode and redraw; nothing is saved until confirm.
            binding.tvSplit.setOnClickListener {
                fullMode = false
                updateModeTabs(fullMode)
            }
            binding.tvFull.setOnClickListener {
                fullMode = true
                updateModeTabs(fullMode)
            }
        }
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so the icon is given a fixed
     * 24dp square here.
     */
    private fun getScaledIcon(resId: Int): Drawable {
        val iconSize = DisplayUtils.dp2px(activity, 24)
        val drawable = resources.getDrawable(resId)
        drawable.setBounds(0, 0, iconSize, iconSize)
        return drawable
    }

    /**
     * Marks the chosen tab, gives only that tab the white background, swaps both icons, then
     * refills the node list.
     */
    private fun updateModeTabs(isFull: Boolean) {
        binding.tvFull.isSelected = isFull
        binding.tvSplit.isSelected = !isFull

        binding.tvFull.background = if (isFull) resources.getDrawable(R.drawable.bg_white_radius4) else null
        binding.tvSplit.background =
            if (!isFull) resources.getDrawable(R.drawable.bg_white_radius4) else null

        binding.tvFull.setCompoundDrawables(
            getScaledIcon(if (isFull) R.drawable.home_body_fp_vpn_mode_full_selected
            else R.drawable.home_body_fp_vpn_mode_full_not_selected),
            null, null, null
        )
        binding.tvSplit.setCompoundDrawables(
            getScaledIcon(if (isFull) R.drawable.home_body_fp_vpn_mode_split_not_selected
            else R.drawable.home_body_fp_vpn_mode_split_selected),
            null, null, null
        )

        updateNodeList(isFull)
    }

    private fun updateNodeList(isFull: Boolean) {
        // With no cached locations the error layout is shown. The early return also skips creating
        // adapters, so confirm then falls back to "Auto".
        if (CollectionUtils.isEmpty(VpnLocationCacheManager.getVpnLocBeans())) {
            binding.layoutError.root.visibility = View.VISIBLE
            binding.listVpnNode.visibility = View.GONE
            return
        }
        binding.layoutError.root.visibility = View.GONE
        binding.listVpnNode.visibility = View.VISIBLE

        if (isFull) {
            // The first selection is the applied node if it exists in this mode, else "Auto".
            if (fullAdapter == null) {
                fullAdapter = VpnNodeAdapter()
                fullAdapter?.updateVpnExport(this.selectedExport, false)
                if (VpnUtils.isHasVpnNode(
                        homeViewModel.currentVpnNode, VpnInfoBean.VpnMode.FULL
                    )
                ) {
                    fullAdapter?.currentNode = homeViewModel.currentVpnNode
                } else {
                    fullAdapter?.currentNode = "Auto"
                }
                // Picking an export row reloads exports with the sheet requested; the passed value
                // is not used here.
                fullAdapter?.setOnSelectExportListener(object : Callback<VpnExportInfoBean> {
                    override fun onCallback(value: VpnExportInfoBean) {
                        loadExports(this@VpnSettingFragment, true)
                    }
                })

            }
            // Checked on every display, so the toast repeats each time this tab is shown while the
            // applied node lacks full support.
            if (!VpnUtils.isHasVpnNode(
                    homeViewModel.currentVpnNode,
                    VpnInfoBean.VpnMode.FULL
                )
            ) {
                Logger2.showToast(R.string.vpn_err_not_support_full)
            }
            // The list is filtered again on each call, so it reflects the latest ping or cache
            // data. The one RecyclerView swaps between the two adapters.
            fullAdapter?.submitList(getSortedLocations(VpnInfoBean.VpnMode.FULL))
            binding.listVpnNode.adapter = fullAdapter
        } else {
            if (splitAdapter == null) {
                splitAdapter = VpnNodeAdapter()
                splitAdapter?.updateVpnExport(this.selectedExport, false)
                if (VpnUtils.isHasVpnNode(
                        homeViewModel.currentVpnNode,
                        VpnInfoBean.VpnMode.SPLIT
                    )
                ) {
                    splitAdapter?.currentNode = homeViewModel.currentVpnNode
                } else {
                    splitAdapter?.currentNode = "Auto"
                }
                splitAdapter?.setOnSelectExportListener(object : Callback<VpnExportInfoBean> {
                    override fun onCallback(value: VpnExportInfoBean) {
                        loadExports(this@VpnSettingFragment, true)
                    }
                })

            }
            if (!VpnUtils.isHasVpnNode(
                    homeViewModel.currentVpnNode,
                    VpnInfoBean.VpnMode.SPLIT
                )
            ) {
                Logger2.showToast(R.string.vpn_err_not_support_split)
            }
            splitAdapter?.submitList(getSortedLocations(VpnInfoBean.VpnMode.SPLIT))
            binding.listVpnNode.adapter = splitAdapter
        }
    }

    /**
     * Selection order is: stored id, then the list's default, then null. Example: list [A id 1, B
     * id 2 default] with stored id 7 gives B, stored 1 gives A, stored 0 gives B. If nothing
     * matches and no entry is default, the result is null.
     */
    fun applyExportList(list: List<VpnExportInfoBean>?) {
        var defaultExportBean: VpnExportInfoBean? = null
        val vpnExportId: Int = VpnSelectedPreference.getExportId()
        val currentExportListIsEmpty = list.isNullOrEmpty()
        var cloudLoadSuccess = false
        // cloudLoadSuccess tells the adapters whether any export exists; it stays false for a null
        // or empty list.
        if (currentExportListIsEmpty.not() && list != null) {
            cloudLoadSuccess = true
            for (exportInfoBean in list) {
                if (exportInfoBean.default) {
                    defaultExportBean = exportInfoBean
                    break
                }
            }
            if (selectedExport==null) {
                if (vpnExportId != 0) {
                    var foundExport = false
                    for (exportInfoBean in list) {
                        if (vpnExportId == exportInfoBean.id) {
                            this.selectedExport = exportInfoBean
                            foundExport = true
                            break
                        }
                    }
                    if (!foundExport) {
                        this.selectedExport = defaultExportBean
                    }
                } else {
                    this.selectedExport = defaultExportBean
                }
            }

        } else {
            this.selectedExport = null
        }
        // Adapters that do not exist yet are skipped; updateNodeList gives them selectedExport
        // when it creates them.
        splitAdapter?.updateVpnExport(this.selectedExport, hasExport = cloudLoadSuccess)
        fullAdapter?.updateVpnExport(this.selectedExport, hasExport = cloudLoadSuccess)

        // The flag is cleared before the sheet is built, so later list updates do not open it
        // again.
        if (showExportSheet) {
            showExportSheet = false
            if (!list.isNullOrEmpty()) {
                val contentView = layoutInflater.inflate(R.layout.layout_bottom_sheet_vpn_export, null)
                // The listeners read the dialog through this holder once it has been created below
                val dialogRef = Ref.ObjectRef<BottomSheetDialog?>()
                dialogRef.element = null
                if (contentView != null) {
                    val ivClose: ImageView = contentView.findViewById(R.id.iv_close)
                    ivClose.setOnClickListener(DismissDialogClickListener(this, dialogRef, list))
                    // The sheet's adapter starts with the fragment's current selection marked.
                    val exportAdapter = VpnExportAdapter(list, selectedExport)
                    val recyclerView: RecyclerView? = contentView.findViewById(R.id.rv_nodes)
                    if (recyclerView != null) {
                        recyclerView.layoutManager = LinearLayoutManager(activity)
                        recyclerView.adapter = exportAdapter
                    }

                    val rightView: TextView = contentView.findViewById(R.id.tv_right)
                    rightView.setOnClickListener(VpnExportClickListener(exportAdapter, this, dialogRef, list))

                    var bottomSheetDialog: BottomSheetDialog? = null
                    val hostActivity: FragmentActivity? = activity
                    // Without a host activity no dialog is created and dialogRef keeps null for
                    // the listeners.
                    if (hostActivity != null) {
                        bottomSheetDialog = BottomSheetDialog(hostActivity, R.style.CustomBottomSheetDialog)
                        bottomSheetDialog.setCanceledOnTouchOutside(true)
                        bottomSheetDialog.setCancelable(true)
                        bottomSheetDialog.setContentView(contentView)
                        bottomSheetDialog.show()
                    }
                    dialogRef.element = bottomSheetDialog
                }
            } else {
                // Requested sheet but no exports: a toast is shown instead.
                Logger2.showToast(R.string.vpn_export_none_tips)
            }
        }
    }

    // Keeps "Auto", the nodes supporting the mode and only the first matching cloud node
    private fun filterLocations(mode: VpnInfoBean.VpnMode): List<VpnLocationBean>? {
        // The cached list for the mode is used when stable-delay mode is off or there are no ping
        // results yet.
        return if (!VpnLocationPingManager.delayStableEnable) {
            VpnLocationCacheManager.getShowVpnLocBeans(mode)
        } else {
            val vpnLocationBeans = VpnLocationPingManager.currentUsePingResult
            if (vpnLocationBeans == null || vpnLocationBeans.isEmpty()) {
                VpnLocationCacheManager.getShowVpnLocBeans(mode)
            } else {
                val currentVpnLocBeans = ArrayList<VpnLocationBean>()
                var containsCloudNode = false
                // Example for FULL with ping results [Auto, cloudA(full), cloudB(full), X(split
                // only)]: the result is [Auto, cloudA]. A location with no dots is always dropped.
                for (loc in vpnLocationBeans) {
                    if ("Auto" == loc.name) {
                        currentVpnLocBeans.add(loc)
                        continue
                    }
                    val dots = loc.vpnDotBeans
                    if (CollectionUtils.isNotEmpty(dots)) {
                        // Only the first dot decides a location's type and mode support.
                        val sampleDot = dots[0]
                        val matchesFull = mode == VpnInfoBean.VpnMode.FULL && sampleDot.supportFull()
                        val matchesSplit = mode == VpnInfoBean.VpnMode.SPLIT && sampleDot.supportSplit()
                        if ("cloud" == sampleDot.type) {
                            if (matchesFull) {
                                if (!containsCloudNode) {
                                    currentVpnLocBeans.add(loc)
                                    containsCloudNode = true
                                }
                            } else if (matchesSplit) {
                                if (!containsCloudNode) {
                                    currentVpnLocBeans.add(loc)
                                    containsCloudNode = true
                                }
                            }
                        } else if (matchesFull) {
                            currentVpnLocBeans.add(loc)
                        } else if (matchesSplit) {
                            currentVpnLocBeans.add(loc)
                        }
                    }
                }
                currentVpnLocBeans
            }

        }
    }

    /**
     * Copies the filtered list so sorting never reorders the list that filterLocations returned.
     */
    private fun getSortedLocations(mode: VpnInfoBean.VpnMode): List<VpnLocationBean>? {
        val result = filterLocations(mode)
        if (result == null || result.isEmpty()) {
            return result
        }
        val sortedBeans = ArrayList<VpnLocationBean>()
        sortedBeans.addAll(result)
        val providerTag: String = VpnSelectedPreference.TAG
        // A stored value of 1 sorts by delay; any other value keeps the filter order.
        val prefValue = MMKV.mmkvWithID(
            "vpn_selected",
            MMKV.MULTI_PROCESS_MODE
        ).decodeInt("vpn_list_sort_by", 0)
        if (prefValue == 1) {
            // sortWith is stable, so locations with equal delay keep their filtered order.
            sortedBeans.sortWith(DelayComparator)
        }
        return sortedBeans
    }

    /**
     * Runs on the main thread because it changes views. It redraws the current tab, which shows
     * the error layout if the cache is still empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVpnLocationLoadFailed(event: VpnLocationLoadFailedEvent?) {
        if (event != null) {
            homeViewModel
            updateNodeList(fullMode)
        }
    }

    override fun onDestroyHook() {
    }

    companion object {
        /**
         * Needs a cloud node with at least one dot and uses the first dot's apiIp and apiPort.
         * Otherwise it does nothing: no progress dialog is shown and the flag is left as it was.
         * With openSheet true, a progress dialog is shown and applyExportList opens the sheet once
         * the list arrives.
         */
        fun loadExports(fragment: VpnSettingFragment, openSheet: Boolean) {
            val cloudNodeBean = fragment.vpnLocationViewModel.mCloudNodeBean
            if (cloudNodeBean != null) {
                val dotBeans = cloudNodeBean.vpnDotBeans
                if (dotBeans != null && dotBeans.size > 0) {
                    val dotBean = dotBeans[0]
                    fragment.showExportSheet = openSheet
                    if (openSheet) {
                        fragment.showProgressDialog()
                    }
                    fragment.vpnLocationViewModel.getVpnExports(
                        dotBean.apiIp, dotBean.apiPort, VpnSettingErrorCallback(
                            fragment, openSheet
                        )
                    )
                }
            }
        }
    }

    /**
     * "Auto" always sorts last. The others sort ascending by calcVpnDelay. Example: delays 120 and
     * 80 give 40, which is positive, so the 80 location comes first.
     */
    private object DelayComparator : Comparator<VpnLocationBean> {
        override fun compare(left: VpnLocationBean, right: VpnLocationBean): Int {
            return if (left.name == "Auto" && right.name == "Auto") {
                0
            } else if (left.name == "Auto") {
                1
            } else if (right.name == "Auto") {
                -1
            } else {
                VpnLocationCacheManager.calcVpnDelay(left) - VpnLocationCacheManager.calcVpnDelay(right)
            }
        }
    }

    private val tag = "VpnSettingFragment"
}
