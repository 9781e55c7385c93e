/*
 * Base fragment for employee Wi-Fi screens, supplying shared UI and cache helpers. These are a
 * location permission flow with a one-time explanation dialog, dialogs that send the user to
 * system settings, a bottom sheet listing SSIDs, and error text for connection failures. The Wi-Fi
 * setting sits in the CacheManager attributes map under one key, so the getters,
 * saveGuestWifiSetting and the bottom sheet all read the same object. Subclasses implement
 * onSsidSelected to react to a pick from the sheet. selectedSsid supplies both the sheet's current
 * item and the name shown in the error dialogs.
 */
package unnamed

import com.google.android.material.bottomsheet.BottomSheetDialog
import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.activity.adapter.WifiSsidBottomSheetAdapter
import com.bytedance.topgo.bean.WifiSettingBean
import com.bytedance.topgo.bean.WifiSettingBean.EmployeeSetting
import com.bytedance.topgo.bean.WifiSettingBean.EmployeeSetting.SSID
import com.bytedance.topgo.utils.wifi.WifiPeapConnErr
import com.mi.oa.R

    abstract class WifiSsidFragment : BaseProgressFragment() {
        /**
         * Inflated along with the dialog and kept, so later showSsidBottomSheet calls find the
         * list in it.
         */
        var bottomSheetView: View? = null
        /**
         * Created on the first showSsidBottomSheet call; while it is non-null, the sheet is not
         * built again.
         */
        var bottomSheetDialog: BottomSheetDialog? = null
        /**
         * Assigned only when the one-time location explanation is shown.
         */
        var permissionDialog: Dialog? = null
        var ssidName: String? = null
        /**
         * Given to the sheet adapter as the current SSID and used in the hidden-SSID and
         * old-config dialog text; when it is unset, the name is empty.
         */
        var selectedSsid: EmployeeSetting.SSID? = null
        /**
         * Created on first access, so the store is built only once the permission flow reads it.
         */
        val prefs by lazy { PermissionStore() }

        override fun onDestroyView() {
            super.onDestroyView()
            // onDestroyHook runs after super.onDestroyView, giving subclasses a cleanup point.
            onDestroyHook()
        }

        /**
         * Empty by default, so overriding is optional.
         */
        override fun onDestroyHook() {
        }

        // 检查并申请定位权限
        fun requestLocationPermission(callback: PermissionUtils.PermissionListener) {
            // If the permission is already held, the callback fires at once and no dialog or
            // request follows.
            if (PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                callback.onPermissionAllowed()
                return
            }
            // Returns false both before the first request and after the user chose not to be asked
            // again.
            val hasShownRational =
                shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
            Logger2.logDebug("Permission", "shouldShowRequestPermissionRationale = $hasShownRational")
            // 定位权限说明弹窗只展示一次
            if (!hasShownRational && !prefs.mmkv.decodeBool("location_tips_showed")) {
                // The flag is stored before the dialog is built, so the explanation is not offered
                // again even if building fails.
                prefs.mmkv.encode("location_tips_showed", true)
                // With no activity the dialog is null and every call on it below is skipped, but
                // the flag stays set.
                permissionDialog = activity?.let { Dialog(it, R.style.AlertDialog) }
                val promptBinding: LayoutPermissionTipsBinding =
                    LayoutPermissionTipsBinding.inflate(LayoutInflater.from(context), null, false)
                permissionDialog?.setContentView(
                    promptBinding.root,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
                permissionDialog?.window?.let {
                    val layoutParams = it.attributes
                    it.setBackgroundDrawableResource(android.R.color.transparent)
                    it.setGravity(Gravity.TOP)
                    // Width is the screen width minus 32 dp; for example, if 32 dp is 96 px on a
                    // 1080 px screen, the width is 984 px. The dialog sits 28 dp below the top.
                    layoutParams.width =
                        Logger2.getScreenWidth(TopGoApplication.instance) - DisplayUtils.dp2px(
                            TopGoApplication.instance,
                            32
                        )
                    layoutParams.y = DisplayUtils.dp2px(TopGoApplication.instance, 28)
                    it.setAttributes(layoutParams)
                }
                permissionDialog?.show()
            }
            // The request is made whether or not the explanation was shown, so both can be on
            // screen at once; callback is handed over for the outcome.
            PermissionUtils.requestPermission(
                activity, 1104, callback, false
            )
        }

        // 弹窗
        fun showPermissionDeniedDialog() {
            // The positive button opens the app's settings page, where the denied permission can
            // be granted.
            Logger2.showCommonDialog(
                activity,
                getString(R.string.wifi_permission_denied_desc),
                4,
                getString(R.string.wifi_permission_title),
                getString(R.string.mfa_push_permission_open),
                getString(R.string.wifi_permission_reject),
                true, true
            ) { dialog, which -> PermissionUtils.openAppSettings(activity) }
        }

        // 弹窗
        fun showLocationPermissionDialog() {
            Logger2.showCommonDialog(
                activity,
                getString(R.string.permission_location_request),
                4,
                getString(R.string.wifi_permission_location_title),
                getString(R.string.mfa_push_permission_open),
                getString(R.string.wifi_permission_reject),
                true, true
            ) { dialog, which ->
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // The return from location settings arrives in onActivityResult with request code
                // 1.
                startActivityForResult(intent, 1);
            }
        }

        fun showSsidBottomSheet() {
            // The dialog and its view are built once; later calls only rebind the list and show
            // the sheet.
            if (bottomSheetDialog == null) {
                val view = layoutInflater.inflate(R.layout.layout_bottom_sheet, null)
                bottomSheetView = view
                if (view != null) {
                    bottomSheetDialog = activity?.let { BottomSheetDialog(it) }
                    bottomSheetDialog?.setCanceledOnTouchOutside(true)
                    bottomSheetDialog?.setCancelable(true)
                    bottomSheetDialog?.setContentView(view)
                    val parent = view.parent as ViewGroup
                    // The sheet container around the layout is cleared, so only the layout's own
                    // background shows.
                    parent.setBackgroundResource(android.R.color.transparent)

                    val btnBottomSheet: Button = view!!.findViewById<Button>(com.bytedance.topgo.R.id.btn_login_bottom_sheet)!!
                    btnBottomSheet.setOnClickListener(View.OnClickListener {
                        bottomSheetDialog?.dismiss()
                    })
                    val rvList: RecyclerView? = view.findViewById(com.bytedance.topgo.R.id.list_email_suffix)
                    // Touches on the list let it scroll inside the sheet rather than drag the
                    // sheet while it can still scroll up.
                    rvList?.setOnTouchListener(ScrollTouchListener(view))
                }
            }
            // A new adapter is built on every call from the cached list, so cache changes appear
            // on the next open. A null list sets a null adapter and the list shows nothing.
            val adapter = getSsidList()?.let { WifiSsidBottomSheetAdapter(it) }
            adapter?.updateCurrentSsid(selectedSsid)
            adapter?.setOnItemClickListener(object : Callback<SSID> {
                override fun onCallback(data: SSID) {
                    // The adapter passes the chosen SSID item.
                    onSsidSelected(data)
                }
            })

            bottomSheetView?.apply {
                val rvList: RecyclerView? = findViewById(com.bytedance.topgo.R.id.list_email_suffix)
                rvList?.apply {
                    // The layout manager is replaced together with the adapter on each call.
                    layoutManager = LinearLayoutManager(activity)
                    rvList.adapter = adapter
                }
            }
            bottomSheetDialog?.show()
        }

        /**
         * Receives the SSID tapped in the sheet, passed through the adapter's item listener.
         */
        abstract fun onSsidSelected(bean: SSID?)

        /**
         * Returns null when nothing is cached under the key or the cached value is not a
         * WifiSettingBean.
         */
        fun getEmployeeSetting(): EmployeeSetting? {
            val wifiSettingBean = CacheManager.getInstance().attributes["guest_wifi_setting"]
            return (wifiSettingBean as? WifiSettingBean)?.employeeSetting
        }

        fun getGuestWifiSetting(): WifiSettingBean? {
            val wifiSettingBean = CacheManager.getInstance().attributes["guest_wifi_setting"]
            if (wifiSettingBean is WifiSettingBean) {
                return wifiSettingBean
            }
            return null
        }

        fun getSsidList(): List<SSID>? {
            return getEmployeeSetting()?.ssidList
        }

        fun saveGuestWifiSetting(bean: WifiSettingBean?) {
            // Overwrites the value that the getters and the bottom sheet read.
            CacheManager.getInstance().attributes.put("guest_wifi_setting", bean)
        }

        fun getConnErrorText(errCode: WifiPeapConnErr): String {
            // Maps by enum position: ordinal 3 gives the auth error text, while ordinal 0 or
            // anything above 4 falls back to connectedFail.
            val id: Int = when (errCode.ordinal) {
                1 -> R.string.employee_wifi_connect_error_conflict
                2 -> R.string.employee_wifi_connect_error_enable
                3 -> R.string.employee_wifi_connect_error_auth
                4 -> R.string.employee_wifi_connect_error_timeout
                else -> R.string.connectedFail
            }
            return this@WifiSsidFragment.getString(id)
        }

        fun showHiddenSsidError() {
            val description = this@WifiSsidFragment.getString(
                R.string.employee_wifi_conn_hide_ssid_error,
                selectedSsid?.name ?: ""
            )
            // The positive button opens system Wi-Fi settings; the negative one only cancels the
            // dialog.
            Logger2.showCommonDialog(
                activity, description, 4,
                this@WifiSsidFragment.getString(R.string.connectedFail),
                this@WifiSsidFragment.getString(R.string.employee_wifi_go_conn),
                this@WifiSsidFragment.getString(R.string.alert_negative_btn), true, false,
                this@WifiSsidFragment.resources.getColor(R.color.text_title_black),
                this@WifiSsidFragment.resources.getColor(R.color.blue_base),
                DialogInterface.OnClickListener { dialog, which ->
                    val intent = Intent()
                    intent.action = Settings.ACTION_WIFI_SETTINGS
                    activity?.startActivity(intent)
                }, CancelClickListener
            )
        }

        fun showOldConfigError() {
            val description = this@WifiSsidFragment.getString(
                R.string.employee_wifi_connect_error_old_config_exist,
                selectedSsid?.name ?: ""
            )
            // Same layout as the hidden-SSID dialog, differing only in description, positive label
            // and negative listener.
            Logger2.showCommonDialog(
                activity, description, 4,
                this@WifiSsidFragment.getString(R.string.connectedFail),
                this@WifiSsidFragment.getString(R.string.employee_wifi_go_forget),
                this@WifiSsidFragment.getString(R.string.alert_negative_btn), true, false,
                this@WifiSsidFragment.resources.getColor(R.color.text_title_black),
                this@WifiSsidFragment.resources.getColor(R.color.blue_base),
                DialogInterface.OnClickListener { dialog, which ->
                    val intent = Intent()
                    intent.action = Settings.ACTION_WIFI_SETTINGS
                    activity?.startActivity(intent)
                }, DismissClickListener
            )
        }

        /**
         * This object and CancelClickListener both just cancel the dialog; each is a single shared
         * instance.
         */
        object DismissClickListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.cancel()
            }
        }

        object CancelClickListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.cancel()
            }
        }

        fun setWifiOccupied(occupied: Boolean?) {
            // Stored as a global boolean under wifi_occupy; a null argument is passed on as given.
            CacheManager.getInstance().putGlobalBoolean("wifi_occupy", occupied)
        }

        // 列表还能向上滚动时，阻止父布局拦截触摸事件
        class ScrollTouchListener(fragmentView: View) : View.OnTouchListener {
            private var mFragmentView: View = fragmentView
            /**
             * Returns false, so the list still handles the touch itself.
             */
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // The list is looked up again from the sheet's root view on every touch event.
                val rvList: RecyclerView = mFragmentView.findViewById<RecyclerView>(com.bytedance.topgo.R.id.list_email_suffix)!!
                // canScrollVertically(-1) is true whenever the list is not at its top, for example
                // after scrolling down one row.
                if (rvList.canScrollVertically(-1)) {
                    rvList.requestDisallowInterceptTouchEvent(true)
                } else {
                    rvList.requestDisallowInterceptTouchEvent(false)
                }
                return false
            }
        }
    }
