/*
 * One click listener serves four buttons of the employee Wi-Fi certificate screen, and the type
 * code given to the constructor picks which branch runs. Every branch casts target to
 * EmployeeWifiCertFragment and calls back into it. Type 0 acts on the fragment's connection state:
 * it starts config, connects or asks for location permission, or disconnects. Type 1 closes the
 * loading state and restarts config. Types 2 and 3 open bundled HTML help pages.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.topgo.fragment.EmployeeWifiCertFragment;
import com.mi.oa.R;

public final class ButtonClickListener implements View.OnClickListener {

    /**
     * Selects the onClick branch; only 0 to 3 are handled.
     */
    public final int type;
    /**
     * Must be an EmployeeWifiCertFragment, or the cast in any branch throws ClassCastException.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        int action = this.type;
        String currentWifi = null;
        if (action == 0) {
            Logger2.logInfo("EmployeeWifiCertFragment", "onbtn click state = " + ((EmployeeWifiCertFragment) this.target).connectState);
            // The enum ordinal is matched: 0 starts config, 1 checks the location permission, and
            // 3 disconnects. Ordinal 2 and any higher ordinal do nothing.
            int ordinal = ((EmployeeWifiCertFragment) this.target).connectState.ordinal();
            if (ordinal == 0) {
                ((EmployeeWifiCertFragment) this.target).startCertConfig();
            } else if (ordinal != 1) {
                if (ordinal == 3) {
                    // If there is no connector, currentWifi stays null and the disconnect below is
                    // skipped.
                    WifiUtils wifiUtils = ((EmployeeWifiCertFragment) this.target).getConnector();
                    if (wifiUtils != null) {
                        currentWifi = wifiUtils.getCurrentSsid();
                    }
                    Logger2.logInfo("EmployeeWifiCertFragment", "onbtn click currentWifi = " + currentWifi);
                    if (currentWifi != null) {
                        EmployeeWifiCertFragment employeeWifiCertFragment = (EmployeeWifiCertFragment) this.target;
                        // The connector is fetched again and null-checked on its own, so a null
                        // result here also skips the disconnect.
                        WifiUtils connector = employeeWifiCertFragment.getConnector();
                        if (connector != null) {
                            connector.doDisconnect(currentWifi, employeeWifiCertFragment.getDisconnectCallback());
                        }
                    }
                }
            } else if (PermissionUtils.hasPermission(((EmployeeWifiCertFragment) this.target).getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
                ((EmployeeWifiCertFragment) this.target).connectOrRequestLocation();
            } else {
                ((EmployeeWifiCertFragment) this.target).requestLocationPermission(new WifiCertPermissionCallback((EmployeeWifiCertFragment) this.target));
            }
        } else if (action == 1) {
            EmployeeWifiCertFragment fragment = (EmployeeWifiCertFragment) this.target;
            com.bytedance.topgo.viewmodel.EmployeeWifiViewModel viewModel = fragment.getViewModel();
            // The loading indicator is dismissed before certificate configuration starts again.
            viewModel.dismissLoading();
            ((EmployeeWifiCertFragment) this.target).startCertConfig();
        } else if (action == 2) {
            // TextUtils.isEmpty is true for both null and "", so a missing name becomes "" in the
            // query string. The getter is called a second time for the value.
            String ssid = TextUtils.isEmpty(((EmployeeWifiCertFragment) this.target).getCurrentSsidName()) ? "" : ((EmployeeWifiCertFragment) this.target).getCurrentSsidName();
            String backupSsid = TextUtils.isEmpty(((EmployeeWifiCertFragment) this.target).getBackupSsidName()) ? "" : ((EmployeeWifiCertFragment) this.target).getBackupSsidName();
            Logger2.logTrace("EmployeeWifiCertFragment");
            // The corp code comes from the global cache key "activate_code" with "" as default.
            // checkNotNullExpressionValue throws if the cache returns null.
            String corpCode = CacheManager.getInstance().getGlobalString("activate_code", "");
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(corpCode, "corpCode");
            String certificatePrefix = EmployeeWifiCertFragment.getCertDisplayName(corpCode);
            // The domain is sent only on API 29 (Q) or later; older devices get an empty domain.
            String domain = CheckConstants.isSdkAtLeast(Build.VERSION_CODES.Q) ? ((EmployeeWifiCertFragment) this.target).getCertDomainName() : "";
            StringBuilder sb = new StringBuilder("file:///android_asset/wifi-connect-guide-android/index.html?");
            // Example: ssid "A", no backup, and prefix "P" on an old device give
            // "...index.html?ssid=A&backup_ssid=&certificate_prefix=P&domain=".
            sb.append("ssid=" + ssid + "&backup_ssid=" + backupSsid + "&certificate_prefix=" + certificatePrefix + "&domain=" + domain);
            String url = sb.toString();
            String title = ((EmployeeWifiCertFragment) this.target).getString(R.string.wifi_cert_config_help_manual);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.wifi_cert_config_help_manual)");
            ((EmployeeWifiCertFragment) this.target).openLocalHtml(url, title);
        } else if (action == 3) {
            EmployeeWifiCertFragment fragment = (EmployeeWifiCertFragment) this.target;
            String title = fragment.getString(R.string.wifi_cert_config_help);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.wifi_cert_config_help)");
            fragment.openLocalHtml("file:///android_asset/wifi-connect-problem-android/index.html", title);
        } else {
            // Any other type ends in a NullPointerException from throwing null.
            throw null;
        }
    }

    public ButtonClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
