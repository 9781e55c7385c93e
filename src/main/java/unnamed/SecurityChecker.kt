/*
 * Runs a fixed series of device checks: root, screen lock, wifi encryption plus proxy, user
 * certificates and USB debugging. Each check is gated by a per-key CheckConfig built from the
 * constructor's SecurityConfig list. The constructor only indexes those configs, and nothing is
 * probed until runChecks runs the checks in that order and writes into shared state. Each check
 * that runs yields a display item with a level, graded text from describeResult and a description,
 * with wifi and proxy merged into one network item, plus per-key level entries in resultItems.
 * maxResult and dangerCount accumulate across all checks and are never reset, so calling runChecks
 * twice on one instance appends duplicates and keeps counting.
 */
package unnamed

import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import com.bytedance.topgo.bean.SecurityCheckItemBean
import com.bytedance.topgo.bean.SecurityConfig
import com.mi.oa.R
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.InputStreamReader
import java.lang.reflect.Method
import java.security.KeyStore
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Callers should read items, resultItems, maxResult and dangerCount only after runChecks returns;
 * the context supplies string resources and system services throughout.
 */
class SecurityChecker(
    val context: Context,
    configs: List<SecurityConfig>
) {

    // Default descriptions shown when a check finds nothing
    val wifiDefault = context.getString(R.string.security_check_wifi_default)
    val certificateDefault = context.getString(R.string.security_check_certificate_default)
    val deviceDefault = context.getString(R.string.security_check_device_default)
    val screenlockDefault = context.getString(R.string.security_check_screenlock_default)
    val developDefault = context.getString(R.string.security_check_develop_default)

    // Number of checks that reported a danger level
    var dangerCount = 0

    // Highest result level found so far
    var maxResult = 0

    // Items shown to the user
    val items: MutableList<SecurityCheckItemBean> = ArrayList()

    // Per-config results
    val resultItems: MutableList<SecurityCheckItemBean> = ArrayList()

    // Check configs by key
    val configMap: HashMap<String, CheckConfig> = HashMap()

    /**
     * A later config with the same key overwrites an earlier one, so the last SecurityConfig per
     * key decides level and enablement, and a key absent from the list counts as disabled.
     */
    init {
        for (config in configs) {
            configMap[config.key] = CheckConfig(config.level, config.enable)
        }
    }

    /**
     * Results are levels copied from config when a risk is found and 0 when a check passes; -1
     * survives only for the network item when neither wifi nor proxy set a value.
     */
    fun runChecks() {
        // Root check
        val rootConfig = configMap["root"]
        if (rootConfig != null && rootConfig.enabled) {
            val item = SecurityCheckItemBean(
                "device",
                context.getString(R.string.security_check_label_device)
            )

            // Known locations of the su binary
            val rootPaths = arrayOf(
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/vendor/bin/su",
                "/system/sbin/su"
            )

            // Stops at the first existing path; only when none exists does the code fall back to
            // the slower which and su probes below.
            var rootFile: File? = null
            for (path in rootPaths) {
                val f = File(path)
                if (f.exists()) {
                    rootFile = f
                    break
                }
            }

            var isRoot = rootFile != null

            if (rootFile == null) {
                // Look the su binary up on PATH
                var process: Process? = null

                try {
                    // Any failure here, including a missing which binary, leaves isRoot false
                    // because the Throwable is caught and ignored.
                    process = Runtime.getRuntime().exec(arrayOf("which", "su"))

                    val reader = BufferedReader(InputStreamReader(process.inputStream))
                    val path = reader.readLine()
                    if (path != null) {
                        try {
                            // The printed path is trimmed and checked on disk, so a path that is
                            // printed but does not exist does not count as root.
                            isRoot = File(path.trim()).exists()
                        } catch (e: Exception) {
                        }
                    }
                } catch (e: Throwable) {
                } finally {
                    // Destroying the process in finally releases it whether or not reading
                    // succeeded.
                    process?.destroy()
                }

                // Try to run su directly
                if (!isRoot) {
                    // Spawning su and sending exit counts as root only when the process ends with
                    // status 0; any exception, such as su not being found, yields false. Locking
                    // the Logger2 class object serialises this with any other code that
                    // synchronises on that same object.
                    isRoot = synchronized(Logger2::class.java) {
                        var suProcess: Process? = null
                        var os: DataOutputStream? = null

                        try {
                            suProcess = Runtime.getRuntime().exec("su")
                            os = DataOutputStream(suProcess.outputStream)
                            os.writeBytes("exit\n")
                            os.flush()
                            suProcess.waitFor() == 0
                        } catch (e: Exception) {
                            false
                        } finally {
                            try {
                                // Close and destroy failures are caught separately, so one cannot
                                // stop the other or replace the value the try produced.
                                os?.close()
                            } catch (e: Exception) {
                            }

                            try {
                                suProcess?.destroy()
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }

            // Example: a detected root with level 3 shows the high-danger text, while a configured
            // level of -1 would hide the item at the check below.
            val result = if (isRoot) rootConfig.level else 0
            item.result = result

            // resultItems gets the raw key and level even when the display item is later hidden.
            resultItems.add(SecurityCheckItemBean("root", result))

            item.desp = if (isRoot)
                context.getString(
                    R.string.security_check_root,
                    context.getString(R.string.app_name)
                )
            else
                deviceDefault
            item.resultText = describeResult(item.result)

            maxResult = Math.max(maxResult, item.result)

            // dangerCount counts checks, not resultItems entries, so a root hit at any positive
            // level adds exactly one.
            if (item.result > 0) {
                dangerCount++
            }

            if (item.result >= 0) {
                items.add(item)
            }
        }

        // Screen lock check
        run {
            // This group runs if either password or lock_image is enabled, and both keys feed the
            // single password item.
            val element: CheckConfig? = configMap["password"]
            val elementLock: CheckConfig? = configMap["lock_image"]

            if ((element == null || !element.enabled) && (elementLock == null || !elementLock.enabled)) {
                return@run
            }

            val label = context.getString(R.string.security_check_label_screenlock)

            val mgr = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // isDeviceSecure exists only from API 23, so older devices rely on isKeyguardSecure
            // alone.
            val isLock = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mgr.isKeyguardSecure || mgr.isDeviceSecure
            } else {
                mgr.isKeyguardSecure
            }

            // Starting at 0 means every branch below leaves a defined level on the item.
            val item = SecurityCheckItemBean("password", label)
            item.result = 0

            // Password quality reported by LockPatternUtils
            var hasLock = 0
            try {
                // LockPatternUtils is an internal framework class reached by reflection; any
                // failure, such as the class being absent or a non-Int return, leaves hasLock at
                // 0.
                val c = Class.forName("com.android.internal.widget.LockPatternUtils")
                val mLockPatternUtils =
                    c.getConstructor(Context::class.java).newInstance(context)
                val methods = c.declaredMethods
                var method: Method? = null
                var isNoParam = true

                try {
                    // The no-argument overload is tried first; if it is missing, the overload
                    // taking an int is used and isNoParam records which call shape to make.
                    method = c.getDeclaredMethod("getActivePasswordQuality")
                } catch (e: Exception) {
                    try {
                        method = c.getDeclaredMethod(
                            "getActivePasswordQuality", Int::class.javaPrimitiveType
                        )
                        isNoParam = false
                    } catch (e1: Exception) {
                        Logger2.logInfo(CheckConstants.TAG, "[-] getActivePasswordQuality has param fail", null)
                    }
                }

                if (null == method) {
                    Logger2.logInfo(CheckConstants.TAG, "[-] getActivePasswordQuality fail, null==method", null)
                    hasLock = 0
                } else {
                    if (!isNoParam) {
                        val uid = try {
                            // The int argument is the app uid divided by 100000, for example
                            // 1010123 gives 10; if the package lookup fails, -1 is passed instead.
                            context.packageManager.getApplicationInfo(context.packageName, 0).uid / 100000
                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                            -1
                        }
                        hasLock = method.invoke(mLockPatternUtils, uid) as Int
                    } else {
                        hasLock = method.invoke(mLockPatternUtils) as Int
                    }
                }
            } catch (e: Exception) {
                hasLock = 0
            }

            // Without a secure keyguard, risk is scored only if password is enabled. A secure
            // keyguard passes unless lock_image is configured and the quality equals
            // PASSWORD_QUALITY_SOMETHING, which is reported as a pattern lock at the lock_image
            // level when that key is enabled.
            if (!isLock) {
                if (element != null && element.enabled) {
                    item.result = element.level
                    item.desp = context.getString(R.string.security_check_screenlock_no)

                    resultItems.add(SecurityCheckItemBean("password", element.level))
                } else {
                    item.desp = screenlockDefault
                    resultItems.add(SecurityCheckItemBean("lock_image", 0))
                }
            } else if (elementLock == null || DevicePolicyManager.PASSWORD_QUALITY_SOMETHING != hasLock) {
                item.result = 0
                item.desp = screenlockDefault

                if (element != null && element.enabled) {
                    resultItems.add(SecurityCheckItemBean("password", 0))
                }

                if (elementLock != null && elementLock.enabled) {
                    resultItems.add(SecurityCheckItemBean("lock_image", 0))
                }
            } else if (elementLock.enabled) {
                // Pattern lock
                item.result = elementLock.level
                item.desp = context.getString(R.string.security_check_screenlock_pic)

                resultItems.add(SecurityCheckItemBean("lock_image", elementLock.level))
            } else {
                item.result = 0
                item.desp = screenlockDefault

                if (element != null && element.enabled) {
                    resultItems.add(SecurityCheckItemBean("password", 0))
                }
            }

            item.resultText = describeResult(item.result)
            maxResult = Math.max(maxResult, item.result)
            if (item.result > 0) {
                dangerCount++
            }

            if (item.result >= 0) {
                items.add(item)
            }
        }

        // Wifi encryption check
        val isWifi = configMap.containsKey("wifi") || !configMap.containsKey("wifi_nopass")
        // The key is wifi unless the configs contain wifi_nopass without wifi; configs with both
        // keys use wifi, and configs with neither use wifi and find no element.
        val key = if (isWifi) "wifi" else "wifi_nopass"
        val element = configMap[key]
        val elementWep = configMap["wifi_wep"]
        // -1 means no wifi verdict was made, letting Math.max below ignore this half of the
        // network result.
        var result = -1
        var wifiDesp: String = wifiDefault
        // The lookup runs when the chosen key or wifi_wep is enabled; otherwise result stays -1
        // and wifiDesp keeps the default text.
        if (element != null && element.enabled || elementWep != null && elementWep.enabled) {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info: WifiInfo? = wifiManager.connectionInfo

            // 2: WPA-PSK, 3: WPA-EAP / 802.1X, 1: WEP, 0: open, -1: unknown
            var mode = -1
            if (info != null && info.ssid != null) {
                val configs = wifiManager.configuredNetworks
                if (configs != null) {
                    for (c in configs) {
                        if (c != null && c.SSID != null) {
                            // Quotes are removed from both SSIDs before comparing, and networkId
                            // must also match, so two saved networks with the same name are not
                            // confused.
                            val cName = c.SSID.replace("\"", "")
                            val netName = info.ssid.replace("\"", "")
                            if (netName == cName && info.networkId == c.networkId) {
                                // Key management is tested in the order PSK, then EAP or 802.1X,
                                // then a WEP key in slot 0, so a config allowing both PSK and EAP
                                // is classed as 2.
                                mode = if (c.allowedKeyManagement[WifiConfiguration.KeyMgmt.WPA_PSK]) {
                                    2
                                } else if (c.allowedKeyManagement[WifiConfiguration.KeyMgmt.WPA_EAP]
                                    || c.allowedKeyManagement[WifiConfiguration.KeyMgmt.IEEE8021X]
                                ) {
                                    3
                                } else if (c.wepKeys[0] != null) {
                                    1
                                } else {
                                    0
                                }
                                break
                            }
                        }
                    }
                }
            }

            // Only open (0) and WEP (1) can score a risk; if the matching key is disabled, result
            // stays -1 and no resultItems entry is added. PSK, EAP and unknown modes fall to the
            // safe branch with result 0.
            when (mode) {
                0 -> if (element != null && element.enabled) {
                    result = element.level
                    wifiDesp = context.getString(R.string.security_check_wifi_encode_no)
                    resultItems.add(SecurityCheckItemBean(key, element.level))
                }
                1 -> if (elementWep != null && elementWep.enabled) {
                    result = elementWep.level
                    wifiDesp = context.getString(R.string.security_check_wifi_encode_poor)

                    resultItems.add(SecurityCheckItemBean("wifi_wep", elementWep.level))
                }
                else -> {
                    wifiDesp = wifiDefault
                    if (element != null && element.enabled) {
                        resultItems.add(SecurityCheckItemBean(key, 0))
                    }

                    if (elementWep != null && elementWep.enabled) {
                        resultItems.add(SecurityCheckItemBean("wifi_wep", 0))
                    }
                    result = 0
                }
            }
        }

        // Proxy check, merged with the wifi result into the network item
        var proxy = "network"
        // The proxy key is network unless only wifi_proxy is configured, mirroring the wifi key
        // choice above.
        if (!configMap.containsKey("network") && configMap.containsKey("wifi_proxy")) {
            proxy = "wifi_proxy"
        }

        val elementProxy = configMap[proxy]
        var resultP = -1
        var desp: String = wifiDefault
        if (elementProxy != null && elementProxy.enabled) {
            if (Logger2.isHttpProxyEnabled()) {
                resultP = elementProxy.level
                desp = context.getString(R.string.security_check_wifi_proxy_set)
            } else {
                desp = wifiDefault
                resultP = 0
            }

            resultItems.add(SecurityCheckItemBean(proxy, resultP))
        }

        // Both results start at -1. If both the wifi and proxy checks are disabled, networkResult
        // stays -1 and no network item is shown. Example: wifi 0 and proxy 2 give networkResult = 2.
        val networkResult = Math.max(result, resultP)
        // The proxy text is used only when the proxy scored above 0. Example: WEP at level 1 with
        // proxy 0 gives networkResult 1 and the WEP text, while two positive results show the
        // proxy text.
        val content = if (resultP > 0) desp else wifiDesp

        maxResult = Math.max(maxResult, networkResult)

        // Wifi and proxy together add at most one to dangerCount because they share one item.
        if (networkResult > 0) {
            dangerCount++
        }

        if (networkResult >= 0) {
            val networkItem = SecurityCheckItemBean(
                "network",
                context.getString(R.string.security_check_label_network),
                networkResult,
                describeResult(networkResult),
                content
            )
            items.add(networkItem)
        }

        // User-installed certificate check
        run {
            val elementCert = configMap["certificate"]

            if (elementCert == null || !elementCert.enabled) {
                return@run
            }

            val item = SecurityCheckItemBean(
                "certificate",
                context.getString(R.string.security_check_label_certificate)
            )

            var foundCertificate = false
            try {
                val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                // A null KeyStore initialises the factory from the platform's default trust store,
                // whose accepted issuers are scanned below.
                factory.init(null as KeyStore?)
                val tm: Array<TrustManager> = factory.trustManagers
                var trustManager: X509TrustManager? = null
                for (i in tm.indices) {
                    if (tm[i] is X509TrustManager) {
                        trustManager = tm[i] as X509TrustManager
                        break
                    }
                }

                val issuers = trustManager!!.acceptedIssuers

                for (x509 in issuers) {
                    var hasKeyword = false

                    // A certificate matches when any lowercased entry of CertConstants.keywords is
                    // a substring of its lowercased issuer or subject DN; the first hit ends this
                    // inner loop, but every issuer is still scanned.
                    for (i in 0 until CertConstants.keywords.size) {
                        val keyword = CertConstants.keywords[i].lowercase()
                        if (x509.issuerDN.toString().lowercase().contains(keyword)
                            || x509.subjectDN.toString().lowercase().contains(keyword)
                        ) {
                            hasKeyword = true
                            break
                        }
                    }

                    if (hasKeyword) {
                        val issuerMessage = "find user key IssuerDN = " + x509.issuerDN
                        Logger2.logDebug(CertConstants.TAG)
                        val subjectMessage = "find user key SubjectDN = " + x509.subjectDN
                        Logger2.logDebug(CertConstants.TAG)
                        foundCertificate = true
                    }
                }
            } catch (e: Exception) {
                // An exception is logged and leaves foundCertificate as it was, so a match found
                // before the failure still counts.
                Logger2.logInfo(CertConstants.TAG, e.message, e)
            }

            // The same found-or-0 level goes to both resultItems and the display item.
            resultItems.add(
                SecurityCheckItemBean(
                    "certificate",
                    if (foundCertificate) elementCert.level else 0
                )
            )
            item.result = if (foundCertificate) elementCert.level else 0
            item.desp = if (foundCertificate)
                context.getString(R.string.security_check_certificate_user)
            else
                certificateDefault

            item.resultText = describeResult(item.result)
            maxResult = Math.max(maxResult, item.result)
            if (item.result > 0) {
                dangerCount++
            }

            if (item.result >= 0) {
                items.add(item)
            }
        }

        // Developer options / USB debugging check
        run {
            val elementOff = configMap["debug_off"]
            val elementOn = configMap["debug_on"]

            if ((elementOff == null || !elementOff.enabled)
                && (elementOn == null || !elementOn.enabled)
            ) {
                return@run
            }

            val item = SecurityCheckItemBean(
                "debug",
                context.getString(R.string.security_check_label_develop)
            )

            // Reading with default 0 means a missing ADB_ENABLED setting counts as off; only a
            // positive value marks dev mode.
            val isDevMode = Settings.Secure.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) > 0

            if (isDevMode) {
                // The getDebugState value picks the branch: 0 or 1 prefers the debug_on level and
                // falls back to debug_off, while -1 or any other value uses debug_off only.
                val develop = Logger2.getDebugState(context)
                if (develop != -1) {
                    if (develop == 0 || develop == 1) {
                        if (elementOn != null && elementOn.enabled) {
                            item.result = elementOn.level
                            item.desp = context.getString(R.string.security_check_develop_usb)
                            resultItems.add(SecurityCheckItemBean("debug_on", elementOn.level))
                        } else if (elementOff != null && elementOff.enabled) {
                            item.result = elementOff.level
                            item.desp = context.getString(R.string.security_check_develop_enable)
                            resultItems.add(SecurityCheckItemBean("debug_off", elementOff.level))
                        }
                    } else if (elementOff != null && elementOff.enabled) {
                        item.result = elementOff.level
                        item.desp = context.getString(R.string.security_check_develop_enable)
                        resultItems.add(SecurityCheckItemBean("debug_off", elementOff.level))
                    }
                } else if (elementOff != null && elementOff.enabled) {
                    item.result = elementOff.level
                    item.desp = context.getString(R.string.security_check_develop_enable)
                    resultItems.add(SecurityCheckItemBean("debug_off", elementOff.level))
                }
            } else {
                // With debugging off, the item is added directly and the block returns early,
                // skipping the shared tally; a 0 result would not change maxResult or dangerCount
                // anyway.
                item.result = 0
                item.desp = developDefault
                item.resultText = describeResult(0)
                items.add(item)

                if (elementOn != null && elementOn.enabled) {
                    resultItems.add(SecurityCheckItemBean("debug_on", 0))
                }

                if (elementOff != null && elementOff.enabled) {
                    resultItems.add(SecurityCheckItemBean("debug_off", 0))
                }

                return@run
            }

            item.resultText = describeResult(item.result)
            maxResult = Math.max(maxResult, item.result)
            if (item.result > 0) {
                dangerCount++
            }

            if (item.result >= 0) {
                items.add(item)
            }
        }
    }

    // Text for a result level: 0 safe, 1 low, 2 mid, 3 high danger
    fun describeResult(result: Int): String {
        // Any other value, including -1 or levels above 3, falls back to the safe text, so callers
        // hide negative results themselves instead of relying on this text.
        return when (result) {
            0 -> context.getString(R.string.security_check_grade_safe)

            1 -> context.getString(R.string.security_check_grade_low_danger)

            2 -> context.getString(R.string.security_check_grade_mid_danger)

            3 -> context.getString(R.string.security_check_grade_high_danger)

            else -> context.getString(R.string.security_check_grade_safe)
        }
    }

    /**
     * Mutable per-key copy of a SecurityConfig's level and enable flag, read by the checks in
     * runChecks.
     */
    class CheckConfig(var level: Int, var enabled: Boolean)
}
