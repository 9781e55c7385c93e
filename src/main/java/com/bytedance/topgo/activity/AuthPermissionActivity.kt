/*
 * Shows a screen with two rows that report whether the camera and fine-location permissions are
 * granted, and lets the user act on each row. onCreate inflates and binds the views into an
 * InfoPanelBinding, fills each row's right-hand text from the current grant state and wires the
 * clicks. A click on a granted row opens a settings page through jumpToSetting; a click on an
 * ungranted row requests the permission with request code 1100 for camera or 1104 for location.
 * onRequestPermissionsResult then marks the row granted or falls back to jumpToSetting. onRestart
 * re-reads both permissions so the rows follow changes made outside the app.
 */
package com.bytedance.topgo.activity

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.view.InfoLayout
import com.mi.oa.R

import unnamed.InfoPanelBinding
import unnamed.Logger2
import unnamed.PermissionPageManager
import unnamed.PermissionUtils
import unnamed.ToolbarBinding

class AuthPermissionActivity : BaseActivity() {
    /**
     * Assigned in onCreate; firstInfo is the camera row and secondInfo the location row, following
     * the constructor argument order below.
     */
    lateinit var mBinding: InfoPanelBinding
    /**
     * Both labels are loaded in onCreate, and every later method reads them, so none of those
     * methods may run before onCreate.
     */
    private lateinit var textSet: String
    private lateinit var textGranted: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger2.setupStatusBar(this)
        Logger2.setupStatusBar(this)
        Logger2.setupStatusBar(this, 112)

        // Inflate the layout and bind every required view, failing on the first one missing
        val view = LayoutInflater.from(this).inflate(R.layout.activity_permission, null, false)
        // Builds the exception only on demand: each lookup below throws it through the elvis
        // operator when findViewById returns null, with the resource name in the message.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val cameraInfo = view.findViewById<InfoLayout>(R.id.il_camera)
            ?: throw missingView(R.id.il_camera)
        val locationInfo = view.findViewById<InfoLayout>(R.id.il_location)
            ?: throw missingView(R.id.il_location)
        val titleBarView = view.findViewById<View>(R.id.layout_titlebar)
            ?: throw missingView(R.id.layout_titlebar)
        val titleBar = ToolbarBinding.bind(titleBarView)
        val cameraText = view.findViewById<TextView>(R.id.tv_auth_camera)
            ?: throw missingView(R.id.tv_auth_camera)
        val locationText = view.findViewById<TextView>(R.id.tv_auth_location)
            ?: throw missingView(R.id.tv_auth_location)
        // The cast requires the layout's root to be a ConstraintLayout and throws
        // ClassCastException otherwise.
        mBinding = InfoPanelBinding(
            view as ConstraintLayout, cameraInfo, locationInfo, titleBar, cameraText, locationText
        )

        setContentView(mBinding.root)
        setToolbar(getString(R.string.authorize_title), false)

        textGranted = getString(R.string.authorize_permission_button_text_granted)
        textSet = getString(R.string.authorize_permission_button_text_set)

        // Grant state is read once here, and onRestart repeats the same read-and-label step later.
        val isLocationG = PermissionUtils.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val isCamera = PermissionUtils.isGranted(this, Manifest.permission.CAMERA)

        mBinding.secondInfo.setRightText(if (isLocationG) textGranted else textSet)
        mBinding.firstInfo.setRightText(if (isCamera) textGranted else textSet)
        mBinding.secondInfo.setOnClickListener {
            onPermissionItemClicked(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        mBinding.firstInfo.setOnClickListener {
            onPermissionItemClicked(Manifest.permission.CAMERA)
        }
    }

    /**
     * A granted permission is never re-requested and the settings page opens instead; for an
     * ungranted one the request code chosen here decides which row onRequestPermissionsResult
     * updates.
     */
    private fun onPermissionItemClicked(permission: String) {
        if (PermissionUtils.isGranted(this, permission)) {
            //已经授权
            jumpToSetting()
        } else {
            when (permission) {
                // Location uses the overload that takes the request code directly, with no
                // explicit permission string.
                Manifest.permission.ACCESS_FINE_LOCATION -> PermissionUtils.requestPermission(
                    this, 1104,
                    null, false
                )
                Manifest.permission.CAMERA -> {
                    // The camera path clears the shared PermissionUtils listener before
                    // requesting; location does not touch it.
                    PermissionUtils.permissionListener = null
                    PermissionUtils.permissionHandler = PermissionUtils.permissionHandler
                    PermissionUtils.requestPermission(
                        this, Manifest.permission.CAMERA,
                        1100, null
                    )
                }
            }
        }
    }

    /**
     * Only the first grant result is checked. An empty array, such as an interrupted request,
     * counts as a denial and opens settings, as does any denial. Codes other than 1100 and 1104
     * are ignored here.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when(requestCode) {
            1100 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mBinding.firstInfo.setRightText(textGranted)
                } else {
                    // 授权失败，跳转授权设置界面
                    jumpToSetting()
                }
            }
            1104 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mBinding.secondInfo.setRightText(textGranted)
                } else {
                    // 授权失败，跳转授权设置界面
                    jumpToSetting()
                }
            }
        }
        // The super call runs after the rows are updated, for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Opens the vendor-specific permission page, falling back to the app settings page
    private fun jumpToSetting() {
        // Matches Build.MANUFACTURER by exact, case-sensitive string, so a value like "huawei" in
        // lower case lands in the else branch. Each listed branch catches its own failure, for
        // example a component that is not installed, and falls back to openAppDetailSettings. If
        // that fallback throws, the outer catch only prints it.
        val pageManager = PermissionPageManager(this)
        val manufacturer = Build.MANUFACTURER
        Logger2.logInfo("PermissionPageManager")
        try {
            when (manufacturer) {
                "HUAWEI" -> try {
                    val intent = Intent(pageManager.packageName)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.component = ComponentName(
                        "com.huawei.systemmanager",
                        "com.huawei.permissionmanager.ui.MainActivity"
                    )
                    pageManager.context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    pageManager.openAppDetailSettings()
                }
                "vivo" -> try {
                    pageManager.startAppByPackageName("com.bairenkeji.icaller")
                } catch (e: Exception) {
                    e.printStackTrace()
                    pageManager.openAppDetailSettings()
                }
                "OPPO" -> try {
                    pageManager.startAppByPackageName("com.coloros.safecenter")
                } catch (e: Exception) {
                    e.printStackTrace()
                    pageManager.openAppDetailSettings()
                }
                "Coolpad" -> try {
                    pageManager.startAppByPackageName("com.yulong.android.security:remote")
                } catch (e: Exception) {
                    e.printStackTrace()
                    pageManager.openAppDetailSettings()
                }
                "Meizu" -> try {
                    val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
                    intent.addCategory("android.intent.category.DEFAULT")
                    // The app's package name goes in as an extra so the opened page targets this
                    // app.
                    intent.putExtra("packageName", pageManager.packageName)
                    pageManager.context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    pageManager.openAppDetailSettings()
                }
                "Xiaomi" -> pageManager.openXiaomiPermissionPage()
                "samsung" -> try {
                    // Unlike the other listed branches, this one has no further fallback: a
                    // failure is only printed.
                    pageManager.openAppDetailSettings()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                "Sony" -> try {
                    val intent = Intent(pageManager.packageName)
                    intent.component = ComponentName(
                        "com.sonymobile.cta",
                        "com.sonymobile.cta.SomcCTAMainActivity"
                    )
                    pageManager.context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    pageManager.openAppDetailSettings()
                }
                "LG" -> try {
                    val intent = Intent(pageManager.packageName)
                    intent.component = ComponentName(
                        "com.android.settings",
                        "com.android.settings.Settings\$AccessLockSummaryActivity"
                    )
                    pageManager.context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    pageManager.openAppDetailSettings()
                }
                else -> pageManager.openAppDetailSettings()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs when the activity comes back from being stopped, such as after returning from a page
     * opened by jumpToSetting. This refreshes both rows so they show permissions the user changed
     * there.
     */
    override fun onRestart() {
        super.onRestart()
        val isLocationG = PermissionUtils.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val isCamera = PermissionUtils.isGranted(this, Manifest.permission.CAMERA)

        mBinding.secondInfo.setRightText(if (isLocationG) textGranted else textSet)
        mBinding.firstInfo.setRightText(if (isCamera) textGranted else textSet)
    }
}
