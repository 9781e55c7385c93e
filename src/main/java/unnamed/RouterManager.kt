/*
 * Turns a link into a screen launch. App-scheme links are matched by keyword to native activities,
 * http and https links open in a web view activity, and lark links are handed to the system.
 * Everything else is rejected. route does the work; open and the companion wrapper call it with an
 * empty title. Wi-Fi and wired routes first check a cached WifiSettingBean and may show a toast or
 * a bottom sheet instead of starting an activity.
 */
package unnamed

import com.google.android.material.bottomsheet.BottomSheetDialog
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Button
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.activity.AlarmPhoneNumActivity
import com.bytedance.topgo.activity.CastSourceActivity
import com.bytedance.topgo.activity.DiagnoseEntryActivity
import com.bytedance.topgo.activity.EmployeeWifiHomeActivity
import com.bytedance.topgo.activity.FeedbackActivity
import com.bytedance.topgo.activity.GuestWifiApplyActivity
import com.bytedance.topgo.activity.LoginActivity
import com.bytedance.topgo.activity.LoginError404Activity
import com.bytedance.topgo.activity.MainActivity
import com.bytedance.topgo.activity.ScannerNativeActivity
import com.bytedance.topgo.activity.SecurityCheckActivity
import com.bytedance.topgo.activity.SplashActivity
import com.bytedance.topgo.activity.WiredLanActivity
import com.bytedance.topgo.activity.common.CommonWebviewActivity
import com.bytedance.topgo.bean.WifiSettingBean
import com.bytedance.topgo.loginv2.activity.LoginV2Activity
import com.bytedance.topgo.xiaomi.MiWebViewActivity
import com.mi.oa.R
import com.mi.oa.elecard.EleCardSdk
import com.mi.oa.elecard.activity.ElecardMainActivity
import java.util.Locale
import kotlin.jvm.internal.Ref

class RouterManager {
    /**
     * check is valid link
     */
    fun isRouterLink(link: String): Boolean {
        if (link.isEmpty()) return false
        if (link.lowercase(Locale.getDefault()).startsWith("corplink://")) return true
        if (link.lowercase(Locale.getDefault()).startsWith("feilian://")) return true
        if (link.lowercase(Locale.getDefault()).startsWith("sealsuite://")) return true
        if (link.lowercase(Locale.getDefault()).startsWith("seal://")) return true
        // These compare two literals, so only the mioa condition can ever hold; sealsuitex and
        // feilianx prefixes are never accepted.
        if ("vendor" == "sealsuite" && link.lowercase(Locale.getDefault()).startsWith("sealsuitex://")) return true
        if ("vendor" == "feilian" && link.lowercase(Locale.getDefault()).startsWith("feilianx://")) return true
        return "vendor" == "vendor" && link.lowercase(Locale.getDefault()).startsWith("mioa://")
    }

    /**
     * Opens a router link in its native page, or a web link in the web view.
     */
    fun route(context: Context, link: String, title: String?): Boolean {
        // Empty links start nothing and return false.
        if (TextUtils.isEmpty(link)) return false
        if (isRouterLink(link)) {
            var intent: Intent? = null
            if (link.contains("security_check")) {
                intent = Intent(context, SecurityCheckActivity::class.java)
            } else if (link.contains("network_diagnose")) {
                intent = Intent(context, DiagnoseEntryActivity::class.java)
            } else if (link.contains("scan")) {
                intent = Intent(context, ScannerNativeActivity::class.java)
            } else if (link.contains("guest_wifi")) {
                // With no cached setting, all checks are skipped and the apply page opens.
                val bean = CacheManager.getInstance().attributes["guest_wifi_setting"] as WifiSettingBean?
                if (bean != null) {
                    val guestSetting = bean.guestSetting
                    // Status -1 defers to the enable flag; any other status is active only when it
                    // is 0. So status -1 with enable true passes, while status 2 fails with the
                    // expired toast.
                    val notActive: Boolean = if (guestSetting != null && guestSetting.status == -1) {
                        bean.guestSetting?.enable != true
                    } else {
                        val setting = bean.guestSetting
                        setting == null || setting.status != 0
                    }
                    if (notActive) {
                        // Status 2 picks the expired message; every other inactive case gets the
                        // generic not-active message.
                        Logger2.showToast(
                            if (bean.guestSetting?.status == 2) R.string.license_guest_expired_tips
                            else R.string.license_wifi_not_active_tips
                        )
                        return false
                    }
                    // QR-only guest wifi without input fields shows the help sheet instead
                    if (bean.guestSetting?.enableQR == true) {
                        if (bean.guestSetting?.enablePass == false) {
                            val inputTypes: Collection<*>? = bean.guestSetting?.inputTypes
                            if (inputTypes == null || inputTypes.isEmpty()) {
                                // The sheet needs an Activity for its inflater. From any other
                                // context this route returns false without launching anything.
                                if (context is Activity) {
                                    val view: View? = context.layoutInflater.inflate(R.layout.dialog_home_guest_wifi, null)
                                    // The reference lets the help button's listener reach the
                                    // dialog, which is stored only after it is shown.
                                    val dialogRef = Ref.ObjectRef<BottomSheetDialog?>()
                                    dialogRef.element = null
                                    if (view != null) {
                                        view.findViewById<Button>(com.bytedance.topgo.R.id.btn_guest_home_help)
                                            ?.setOnClickListener(GuestWifiHelpClickListener(dialogRef, context))
                                        val dialog = BottomSheetDialog(context, R.style.CustomBottomSheetDialog)
                                        dialog.setCanceledOnTouchOutside(true)
                                        dialog.setCancelable(true)
                                        dialog.setContentView(view)
                                        dialog.show()
                                        dialogRef.element = dialog
                                    }
                                    return true
                                }
                                return false
                            }
                        }
                    }
                    // All other guest cases, including QR with a password or input fields, open
                    // the apply page.
                    intent = Intent(context, GuestWifiApplyActivity::class.java)
                } else {
                    intent = Intent(context, GuestWifiApplyActivity::class.java)
                }
            } else if (link.contains("employee_wifi")) {
                val bean = CacheManager.getInstance().attributes["guest_wifi_setting"] as WifiSettingBean?
                if (bean != null) {
                    val employeeSetting = bean.employeeSetting
                    // Uses the same activity rule as guest Wi-Fi, but with no QR sheet branch.
                    val notActive: Boolean = if (employeeSetting != null && employeeSetting.status == -1) {
                        bean.employeeSetting?.enable != true
                    } else {
                        val setting = bean.employeeSetting
                        setting == null || setting.status != 0
                    }
                    if (notActive) {
                        Logger2.showToast(
                            if (bean.employeeSetting?.status == 2) R.string.license_employee_expired_tips
                            else R.string.license_wifi_not_active_tips
                        )
                        return false
                    }
                    intent = Intent(context, EmployeeWifiHomeActivity::class.java)
                } else {
                    intent = Intent(context, EmployeeWifiHomeActivity::class.java)
                }
            } else if (link.contains("index")) {
                intent = Intent(context, MainActivity::class.java)
            } else if (link.contains("wired")) {
                val bean = CacheManager.getInstance().attributes["guest_wifi_setting"] as WifiSettingBean?
                if (bean != null) {
                    val wiredSetting = bean.wiredSetting
                    // Wired access needs status exactly 0, with no -1 exception.
                    if (wiredSetting == null || wiredSetting.status != 0) {
                        Logger2.showToast(
                            if (bean.wiredSetting?.status == 2) R.string.license_wired_expired_tips
                            else R.string.license_wifi_not_active_tips
                        )
                        return false
                    }
                    // hidePassword also blocks the route and reuses the same status-based toasts.
                    if (bean.wiredSetting?.hidePassword == true) {
                        Logger2.showToast(
                            if (bean.wiredSetting?.status == 2) R.string.license_wired_expired_tips
                            else R.string.license_wifi_not_active_tips
                        )
                        return false
                    }
                    intent = Intent(context, WiredLanActivity::class.java)
                } else {
                    intent = Intent(context, WiredLanActivity::class.java)
                }
            } else if (link.contains("login")) {
                // A login_version of v1 selects LoginV2Activity. Any other value, including the
                // empty default, selects LoginActivity.
                intent = if ("v1" == CacheManager.getInstance().getGlobalString("login_version", "")) {
                    Intent(context, LoginV2Activity::class.java)
                } else {
                    Intent(context, LoginActivity::class.java)
                }
                // The full link is passed as intent data for the target activity to read.
                intent.data = Uri.parse(link)
            } else if (link.contains("vpn/connect")) {
                intent = Intent(context, MainActivity::class.java)
                intent.data = Uri.parse(link)
            } else if (link.contains("knock")) {
                intent = Intent(context, LoginError404Activity::class.java)
                intent.data = Uri.parse(link)
            } else if (link.contains("help")) {
                intent = Intent(context, CommonWebviewActivity::class.java)
                intent.putExtra("title", TopGoApplication.instance.getString(R.string.home_drawer_menu_item_help))
                intent.putExtra("url", AppConfig.getActiveUrl() + "/h5/help/")
                intent.putExtra("from_splash", false)
            } else if (link.contains("splash")) {
                intent = Intent(context, SplashActivity::class.java)
            } else if (link.contains("elecard")) {
                // The SDK is initialised on every elecard route before the cached uid and auth are
                // passed along as extras.
                EleCardSdk.init(EleCardApiOperationImpl())
                val uid = CacheManager.getInstance().getLoginString("mi_uid", "")
                val auth = CacheManager.getInstance().getLoginString("mi_auth", "")
                intent = Intent(context, ElecardMainActivity::class.java)
                intent.putExtra("key_elecard_uid", uid)
                intent.putExtra("key_elecard_auth", auth)
            } else if (link.contains("miren")) {
                Logger2.logInfo("RouterManager", "miren link = " + link)
                intent = Intent(context, MainActivity::class.java)
                intent.data = Uri.parse(link)
            } else if (link.contains("cast_screen")) {
                intent = Intent(context, CastSourceActivity::class.java)
            } else if (link.contains("alarm_number")) {
                intent = Intent(context, AlarmPhoneNumActivity::class.java)
                // Only this route forwards the caller's title.
                intent.putExtra("title", title)
            } else if (link.contains("feedback")) {
                intent = Intent(context, FeedbackActivity::class.java)
            }
            // unknown router links fall back to the main page
            if (intent == null) {
                intent = Intent(context, MainActivity::class.java)
            }
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            return true
        }
        // A lark link opens only if some app resolves it, yet the result is false either way, as
        // for any other unknown scheme.
        if (!(link.startsWith("http://")) && !(link.startsWith("https://"))) {
            if (link.startsWith("lark://")) {
                val intent = Intent("android.intent.action.VIEW", Uri.parse(link))
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent)
                }
            }
            return false
        }
        // The literal comparison is always true, so web links open in MiWebViewActivity.
        val webIntent: Intent =
        if ("vendor" == "vendor") Intent(context, MiWebViewActivity::class.java)
        else Intent(context, CommonWebviewActivity::class.java)

        if (context !is Activity) webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        webIntent.putExtra("title", title) // Put Extra
        webIntent.putExtra("url", link) // Put Extra
        webIntent.putExtra("from_splash", false) // Put Extra

        context.startActivity(webIntent)
        return true
    }

    /**
     * open the link
     */
    fun open(context: Context, link: String): Boolean {
        Logger2.logTrace("RouterManager")
        // Passes an empty title, so web pages receive an empty title extra.
        return route(context, link, "")
    }

    companion object {
        @JvmStatic
        val instance: RouterManager = RouterManager()

        /** RouterManager.open(context, link) from Kotlin: the shared instance opens the link. */
        fun open(context: Context, link: String): Boolean = instance.open(context, link)

        @JvmStatic
        fun startMainActivity(context: Activity, fromLogin: Boolean): Boolean {
            val intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("from_login", fromLogin)
            context.startActivity(intent)
            context.finish()
            return true
        }
    }
}
