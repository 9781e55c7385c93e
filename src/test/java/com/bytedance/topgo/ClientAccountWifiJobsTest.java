package com.bytedance.topgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bytedance.topgo.activity.MainActivity;
import com.bytedance.topgo.view.LoadingButton;
import com.bytedance.topgo.xiaomi.MiLoginActivity;
import org.robolectric.shadows.ShadowLooper;
import unnamed.CacheManager;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.topgo.activity.AccountSecurityActivity;
import com.bytedance.topgo.activity.EmployeeWifiHomeActivity;
import com.bytedance.topgo.activity.GuestWifiApplyActivity;
import com.bytedance.topgo.activity.WiredLanActivity;
import com.mi.oa.R;
import com.mi.oa.business.StubSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Account centre and network access of the signed-in client, against the
 * stubs/server company server, whose network-access licence is always expired.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientAccountWifiJobsTest {

    private android.content.Intent main;

    @Before
    public void signIn() throws Exception {
        // wangwu's number as the server has it now (a host test may have bound a new work phone)
        main = SignedInClient.signIn(stubs.server.People.byUsername("wangwu").mobile(), "wangwu");
    }

    /**
     * Settings, log out, confirm: the user is signed out, the CAS ticket ends, the company
     * OTP is gone from the phone and the CAS login page opens.
     */
    @Test
    public void logoutEndsTheSessionAndOpensTheCasLogin() throws Exception {
        MainActivity home = SignedInClient.mainScreen(main);
        String tgc = CacheManager.getInstance().cookies.get("TGC2").value();
        java.util.Map<?, ?> tickets = (java.util.Map<?, ?>) ClientSignInJobsTest.stub("Cas", "TGCS");
        assertTrue(tickets.containsKey(tgc));
        tapLogout(home);
        ClientLoginJobsTest.agree();
        StubSession.until(() -> {
            Intent next = shadowOf(home).peekNextStartedActivity();
            return next != null && MiLoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertFalse(CacheManager.getInstance().getLoginBoolean("lgn", false));
        StubSession.until(() -> !tickets.containsKey(tgc));
        assertEquals("", CacheManager.getInstance().getLoginString("otp", ""));
        assertEquals(0, unnamed.AccountDbProvider.getOtpProvider().getAllOtp().size());
    }

    /** Settings, 退出登录: the confirmation it asks for. */
    private static androidx.appcompat.app.AlertDialog tapLogout(MainActivity home) throws InterruptedException {
        androidx.navigation.fragment.NavHostFragment host = (androidx.navigation.fragment.NavHostFragment)
                home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        host.getNavController().navigate(R.id.nav_setting);
        ShadowLooper.idleMainLooper();
        StubSession.until(() -> home.findViewById(R.id.tv_logout) != null);
        home.findViewById(R.id.tv_logout).performClick();
        StubSession.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The log-out confirmation's 取消 only closes it; the user stays signed in. */
    @Test
    public void logoutCancelKeepsTheUserSignedIn() throws Exception {
        MainActivity home = SignedInClient.mainScreen(main);
        String tgc = CacheManager.getInstance().cookies.get("TGC2").value();
        androidx.appcompat.app.AlertDialog confirm = tapLogout(home);
        android.widget.Button cancel = confirm.getButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        for (int i = 0; i < 20; i++) { // a logout would be on its way
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse(confirm.isShowing());
        assertTrue(CacheManager.getInstance().getLoginBoolean("lgn", false));
        assertTrue(((java.util.Map<?, ?>) ClientSignInJobsTest.stub("Cas", "TGCS")).containsKey(tgc));
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertFalse(MiLoginActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    /**
     * A logout of another kind: wangwu's CAS ticket has ended elsewhere, so the home throws
     * the session back at its start while its first calls are on their way. The next sign-in, as
     * another user with a password, shows only that user: name and company OTP.
     */
    @Test
    public void nextSignInAfterAThrownBackSessionShowsOnlyTheNewUser() throws Exception {
        ((java.util.Map<?, ?>) ClientSignInJobsTest.stub("Cas", "TGCS")).remove(CacheManager.getInstance().cookies.get("TGC2").value());
        MainActivity first = SignedInClient.mainScreen(main);
        StubSession.until(() -> {
            Intent next = shadowOf(first).getNextStartedActivity();
            return next != null && MiLoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        for (int i = 0; i < 40; i++) { // the first home's calls come back
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        com.bytedance.topgo.loginv2.activity.LoginV2Activity login = ClientLoginJobsTest.loginPage();
        ClientLoginJobsTest.passwordLogin(login, "zhangsan", "Passw0rd!");
        MainActivity next = SignedInClient.mainScreen(ClientLoginJobsTest.nextStarted(login));
        assertEquals("你好，张三", ((android.widget.TextView) next.getMHomeFragment().getView().findViewById(R.id.tv_welcome)).getText().toString());
        StubSession.until(() -> "10001".equals(CacheManager.getInstance().getLoginString("mi_uid", "")));
        java.util.List<com.bytedance.topgo.bean.OTPBean> otps = unnamed.AccountDbProvider.getOtpProvider().getAllOtp();
        assertEquals(1, otps.size());
        assertTrue(otps.get(0).getEmail().contains("zhangsan"));
    }

    /**
     * From the drawer's account centre, the password change asks for the company's second
     * factor (an SMS code) first; then the password is changed with the old one, and the new one
     * signs in, the old one no more. A minute on, the mobile row of the same screen asks for its own
     * SMS code, then the new number (none first: refused) gets its own code (a wrong one first: the
     * app's message). The user leaves and comes back to a page that shows no failure before anything
     * is typed; the server keeps the new number and the account home shows it. A second mobile change
     * and a second password change in the same screen each reach their page and are kept.
     */
    @Test
    public void passwordThenMobileChangeAreKeptByTheServer() throws Exception {
        String before = stubs.server.People.byUsername("wangwu").mobile();
        MainActivity home = SignedInClient.mainScreen(main);
        Intent open = ClientPortalJobsTest.drawer(home, home.getString(R.string.home_drawer_menu_item_account));
        AccountSecurityActivity account = Robolectric.buildActivity(AccountSecurityActivity.class, open).setup().get();
        androidx.navigation.NavController nav = Navigation.findNavController(account, R.id.account_nav_host);
        try {
            StubSession.until(() -> account.findViewById(R.id.item_pwd) != null);
            changePassword(account, nav, "Passw0rd!", "n3wpassword");

            newNumberPage(account, nav);
            account.findViewById(R.id.btn_resend).performClick();
            assertEquals(account.getString(R.string.account_mobile_error_mobileEmpty), ShadowToast.getTextOfLatestToast());
            ((android.widget.EditText) account.findViewById(R.id.et_new_mobile)).setText("13900000034");
            String sms = ClientSignInJobsTest.smsCode("13900000034", () -> account.findViewById(R.id.btn_resend).performClick());
            String fail = account.getString(R.string.mfa_code_verify_fail);
            newNumberCode(account, "000000".equals(sms) ? "111111" : "000000");
            StubSession.until(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(R.id.mobileChangeFragment, nav.getCurrentDestination().getId());
            account.findViewById(R.id.toolbar_back_btn).performClick();
            StubSession.until(() -> account.findViewById(R.id.item_mobile) != null);
            newNumberPage(account, nav);
            assertFalse(fail.equals(ShadowToast.getTextOfLatestToast()));
            newNumberCode(account, sms);
            StubSession.until(() -> homeShows(account, "13900000034"));
            assertEquals("+8613900000034", stubs.server.People.byUsername("wangwu").mobile());

            newNumberPage(account, nav);
            ((android.widget.EditText) account.findViewById(R.id.et_new_mobile)).setText("13900000056");
            TopGoApplication.startTime -= 61_000; // a minute on: the new-number page sends a code again
            newNumberCode(account, ClientSignInJobsTest.smsCode("13900000056", () -> account.findViewById(R.id.btn_resend).performClick()));
            StubSession.until(() -> homeShows(account, "13900000056"));
            assertEquals("+8613900000056", stubs.server.People.byUsername("wangwu").mobile());
            changePassword(account, nav, "n3wpassword", "an0therpassword");
        } finally { // other tests sign wangwu in by his first number, and send codes as a new process does
            stubs.server.People.rebind(stubs.server.People.byUsername("wangwu"), before);
            TopGoApplication.lastMobileCodeTime = 0;
        }
    }

    /** A minute on (the last code's countdown is over), a row of the account home and its SMS code on the MFA page. */
    private static void secondFactor(AccountSecurityActivity account, int row) throws Exception {
        TopGoApplication.lastMobileCodeTime -= 61_000;
        String code = ClientSignInJobsTest.smsCode(stubs.server.People.byUsername("wangwu").mobile(),
                () -> account.findViewById(row).performClick());
        ShadowLooper.idleMainLooper();
        ((android.widget.EditText) account.findViewById(R.id.et_mfa_code)).setText(code);
        ((LoadingButton) account.findViewById(R.id.mfa_btn_next)).binding.root.performClick();
    }

    /** 修改密码 from the account home: the server takes the new password and refuses the old one. */
    private static void changePassword(AccountSecurityActivity account, androidx.navigation.NavController nav,
            String old, String password) throws Exception {
        secondFactor(account, R.id.item_pwd);
        StubSession.until(() -> nav.getCurrentDestination().getId() == R.id.pwdChangeFragment
                && account.findViewById(R.id.old_password_input) != null);
        type(account.findViewById(R.id.old_password_input), old);
        type(account.findViewById(R.id.new_password_input), password);
        type(account.findViewById(R.id.rep_password_input), password);
        ((LoadingButton) account.findViewById(R.id.next_button)).binding.root.performClick();
        StubSession.until(() -> nav.getCurrentDestination().getId() == R.id.accountHomeFragment
                && account.findViewById(R.id.item_mobile) != null);
        assertEquals(0, corpLogin("wangwu", password).getInt("code"));
        assertTrue(corpLogin("wangwu", old).getInt("code") != 0);
    }

    /** The mobile row and its SMS code open the new-number page, which stays open. */
    private static void newNumberPage(AccountSecurityActivity account, androidx.navigation.NavController nav) throws Exception {
        secondFactor(account, R.id.item_mobile);
        StubSession.until(() -> nav.getCurrentDestination().getId() == R.id.mobileChangeFragment
                && account.findViewById(R.id.et_new_mobile) != null);
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.mobileChangeFragment, nav.getCurrentDestination().getId());
    }

    private static boolean homeShows(AccountSecurityActivity account, String mobile) {
        View row = account.findViewById(R.id.item_mobile);
        return row != null && SignedInClient.findText(row, mobile) != null;
    }

    private static void newNumberCode(AccountSecurityActivity account, String code) {
        ((android.widget.EditText) account.findViewById(R.id.et_mfa_code)).setText(code);
        ((LoadingButton) account.findViewById(R.id.account_btn_next)).binding.root.performClick();
    }

    /** The company server's answer to a password login, sent as the login page sends it. */
    private static org.json.JSONObject corpLogin(String account, String password) throws Exception {
        String body = new org.json.JSONObject().put("login_scene", "feilian").put("account_type", "userid")
                .put("account", account).put("password", wireguard.Wireguard.encryptByAesCbc(
                        wireguard.Wireguard.generateFixedString(), password)).toString();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL(System.getProperty("mioa.corp") + "/api/v2/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (java.io.OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    private static void type(View passwordInput, String text) {
        ((android.widget.EditText) passwordInput.findViewById(R.id.et_pwd)).setText(text);
    }

    /** The account centre's sign-in log lists the user's sign-ins, a page of them from the first. */
    @Test
    public void accountLogListsTheSignIns() throws Exception {
        MainActivity home = SignedInClient.mainScreen(main);
        Intent open = ClientPortalJobsTest.drawer(home, home.getString(R.string.home_drawer_menu_item_account));
        AccountSecurityActivity account = Robolectric.buildActivity(AccountSecurityActivity.class, open).setup().get();
        StubSession.until(() -> account.findViewById(R.id.item_log) != null);
        account.findViewById(R.id.item_log).performClick();
        StubSession.until(() -> {
            RecyclerView list = account.findViewById(R.id.account_log_recycleView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
    }

    /**
     * With the network-access licence expired, the toolbox's Wi-Fi and wired entries say
     * so, and a page opened before the licence was known says so and closes.
     */
    @Test
    public void expiredLicenceKeepsTheNetworkAccessPagesClosed() throws Exception {
        MainActivity home = SignedInClient.mainScreen(main);
        expectRefused(home, "corplink://wired", WiredLanActivity.class, R.string.license_wired_expired_tips);
        expectRefused(home, "corplink://employee_wifi", EmployeeWifiHomeActivity.class, R.string.license_employee_expired_tips);
        expectRefused(home, "corplink://guest_wifi", GuestWifiApplyActivity.class, R.string.license_guest_expired_tips);
    }

    private static void expectRefused(MainActivity home, String link, Class<? extends Activity> page, int tips) throws InterruptedException {
        ShadowToast.reset();
        Intent open = ClientPortalJobsTest.tool(home, link);
        String expected = RuntimeEnvironment.getApplication().getString(tips);
        if (open != null) {
            assertEquals(page.getName(), open.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(page, open).setup().get();
            StubSession.until(() -> expected.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertTrue(activity.isFinishing());
        }
        StubSession.until(() -> expected.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
