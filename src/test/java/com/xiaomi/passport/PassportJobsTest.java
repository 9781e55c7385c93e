/*
 * Runs the account sign-in screens under Robolectric, starting each flow as a host app would
 * through MiAccountManager.addAccount and following the activities, fragments and dialogs it
 * opens. Codes meant for the user are printed to stdout, and teeStdout copies them into a buffer
 * so lastPrinted can read them back. until runs the main looper while waiting, and
 * openStartedForResult turns a recorded start-for-result into a built activity. signedInName reads
 * the final answer from the AccountManagerFuture. The fields host, future, signInScreen and
 * forResult carry state between these helpers within one test, so openSignIn runs first.
 */
package com.xiaomi.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.exception.TokenExpiredException;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.appwhitelist.AppWhiteListManager;
import com.xiaomi.passport.ui.AccountLoginActivity;
import com.xiaomi.passport.ui.InputRegisterEmailFragment;
import com.xiaomi.passport.ui.InputRegisterPasswordFragment;
import com.xiaomi.passport.ui.LoginStep2InputFragment;
import com.xiaomi.passport.ui.NotificationActivity;
import com.xiaomi.passport.utils.AccountHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * P1-P9: the Xiaomi sign-in screens as the host's Xiaomi login opens them (MiAccountManager.addAccount),
 * through to what the caller gets and what the sign-in stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportJobsTest {

    /** What the stand-in sends to the user (captcha text, codes) goes to stdout; kept here too. */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Holds the original stdout so it can be restored after each test.
     */
    private PrintStream out;
    private Activity host;
    /**
     * The pending answer of addAccount, which completes once the sign-in screen has closed.
     */
    private AccountManagerFuture<Bundle> future;
    private ActivityController<AccountLoginActivity> signInScreen;
    /**
     * Holds the intent of the last start-for-result until the test feeds a result back. It must be
     * set back to null before openStartedForResult can pick up a newer start.
     */
    private Intent forResult;

    @Before
    public void teeStdout() {
        out = System.out;
        // Every byte still reaches the real stdout and is also appended to printed under its lock,
        // since printing and reading may happen on different threads.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true));
    }

    @After
    public void restoreStdout() {
        // Without this, later test classes would keep writing through this test's tee.
        System.setOut(out);
    }

    /** The last value the stand-in printed after prefix, once it has printed it. */
    private String lastPrinted(String prefix) throws InterruptedException {
        // Captures the run of non-space characters after the prefix. Quoting keeps characters such
        // as ':' and '.' in the prefix literal.
        Pattern pattern = Pattern.compile(Pattern.quote(prefix) + "(\\S+)");
        String[] last = new String[1];
        until(() -> {
            String text;
            synchronized (printed) {
                text = printed.toString();
            }
            Matcher m = pattern.matcher(text);
            // Keeps the last match, so after several prints the newest value wins, such as the
            // code of a refreshed captcha.
            while (m.find()) {
                last[0] = m.group(1);
            }
            return last[0] != null;
        });
        synchronized (printed) {
            // Clears the buffer after a read, so the next call waits for a new print instead of
            // returning the same value.
            printed.reset();
        }
        return last[0];
    }

    /**
     * Polls every 20 ms for up to 10 seconds and runs queued main-looper tasks each round, so
     * callbacks posted to the UI thread get done. On timeout it throws an AssertionError.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The host's Xiaomi login: addAccount opens the sign-in screen. */
    private Activity openSignIn(Bundle options) {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Pins the password provider, so the screen opens on the id-and-password page.
        options.putString("default_auth_provider", "ID_PSW_AUTH_PROVIDER");
        // Passing an activity lets addAccount launch the sign-in screen from host rather than
        // returning it as an intent in the result.
        future = MiAccountManager.get(host).addAccount("com.xiaomi", "mi_miren", null, options, host, null, null);
        // The sign-in screen is built from the intent addAccount started on host, which keeps
        // every extra that was set.
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        signInScreen = Robolectric.buildActivity(AccountLoginActivity.class, started).setup();
        return signInScreen.get();
    }

    /**
     * Fills both fields and clicks login. What follows happens asynchronously and is awaited by
     * the caller.
     */
    private static void login(Activity page, String id, String password) {
        ((TextView) page.findViewById(R.id.et_account_name)).setText(id);
        ((TextView) page.findViewById(R.id.et_account_password)).setText(password);
        page.findViewById(R.id.btn_login).performClick();
    }

    /** The caller's answer once the sign-in screen has closed. */
    private String signedInName(Activity last) throws Exception {
        // The future completes only after the screen finishes, so the wait on isFinishing comes
        // first; getResult then gives up after 5 seconds.
        until(last::isFinishing);
        Bundle result = future.getResult(5, TimeUnit.SECONDS);
        assertTrue(result.getBoolean("booleanResult"));
        // A successful sign-in must also let the host fetch a service token for the same service
        // id.
        assertNotNull(MiAccountManager.get(host).getServiceToken(host, "mi_miren").get().serviceToken);
        return result.getString(AccountManager.KEY_ACCOUNT_NAME);
    }

    /**
     * Returns the fragment placed in the activity's content view, or null when there is none.
     */
    private static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static CharSequence message(AlertDialog dialog) {
        return Shadows.shadowOf(dialog).getMessage();
    }

    /** The next activity started for a result, opened as the system would open it. */
    private <T extends Activity> T openStartedForResult(Activity from, Class<T> type) throws InterruptedException {
        until(() -> {
            ShadowActivity.IntentForResult next;
            // Drops recorded starts whose request code is negative, which are plain starts, and
            // stops at the first real start-for-result. An intent already held in forResult is
            // kept as it is.
            while (forResult == null && (next = Shadows.shadowOf(from).getNextStartedActivityForResult()) != null) {
                forResult = next.requestCode >= 0 ? next.intent : null;
            }
            return forResult != null;
        });
        return Robolectric.buildActivity(type, forResult).setup().get();
    }

    /** P1 from the host: addAccount opens the sign-in screen and ends with the signed-in account. */
    @Test
    public void addAccountSignsInThroughTheLoginScreen() throws Exception {
        Activity login = openSignIn(new Bundle());
        // With an empty password the field shows the empty-password error.
        login(login, "worker", "");
        assertEquals(login.getString(R.string.passport_error_empty_pwd),
                String.valueOf(((TextView) login.findViewById(R.id.et_account_password)).getError()));

        login(login, "worker", "secret123");
        assertEquals("worker", signedInName(login));
    }

    /** P1, captcha: the picture's code signs in; a wrong one gets a new picture and the app's message. */
    @Test
    public void captchaSignInTakesTheCodeOfThePicture() throws Exception {
        Activity login = openSignIn(new Bundle());
        login(login, "worker.captcha", "secret123");
        // The captcha code is available only as printed output, so it is read from stdout.
        String code = lastPrinted("captcha code: ");
        until(() -> ((ImageView) login.findViewById(R.id.et_captcha_image)).getDrawable() != null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_captcha_area).getVisibility());

        ((TextView) login.findViewById(R.id.et_captcha_code)).setText(code.equals("1000") ? "1001" : "1000");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong try brings a new picture with a new code, which is read before the next try.
        code = lastPrinted("captcha code: ");
        until(() -> latestAlert() != null && latestAlert().isShowing());
        assertEquals(login.getString(R.string.passport_wrong_captcha), message(latestAlert()).toString());

        ((TextView) login.findViewById(R.id.et_captcha_code)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("worker.captcha", signedInName(login));
    }

    /** P1, second step: the code sent to the user signs in, also once the screen turned; a wrong one is refused on the step-2 page. */
    @Test
    public void secondStepSignInTakesTheCodeSentToTheUser() throws Exception {
        Activity login = openSignIn(new Bundle());
        login(login, "worker.step2", "secret123");
        String code = lastPrinted("step-2 code for worker.step2: ");
        until(() -> shown(login) instanceof LoginStep2InputFragment && shown(login).getView() != null);
        // The step-2 page's prompt, input and submit button are reached by child position 0, 1 and
        // 2.
        ViewGroup page = (ViewGroup) shown(login).getView();
        assertEquals(login.getString(R.string.passport_step2_prompt), ((TextView) page.getChildAt(0)).getText().toString());
        EditText input = (EditText) page.getChildAt(1);

        // Uses the same trick as the captcha: whichever of 111111 and 222222 is not the real code.
        input.setText(code.equals("111111") ? "222222" : "111111");
        page.getChildAt(2).performClick();
        until(() -> input.getError() != null);
        assertEquals(login.getString(R.string.passport_wrong_vcode), input.getError().toString());

        // recreate stands for turning the screen. The step-2 fragment must come back, and the code
        // read earlier still signs in.
        Activity turned = signInScreen.recreate().get();
        ViewGroup again = (ViewGroup) shown(turned).getView();
        ((EditText) again.getChildAt(1)).setText(code);
        again.getChildAt(2).performClick();
        assertEquals("worker.step2", signedInName(turned));
    }

    /**
     * P2: the security notification page ends with a passToken, which signs the account in; a page
     * that asks to sign in again leaves the user on the login page with the app's message.
     */
    @Test
    public void securityNotificationPageEndsTheSignIn() throws Exception {
        Activity login = openSignIn(new Bundle());
        login(login, "worker.notice", "secret123");
        lastPrinted("notification page for worker.notice ends at ");
        NotificationActivity given = openStartedForResult(login, NotificationActivity.class);
        // The web view is the first child of the first child of the content view.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) given.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // On the first pass the relogin URL is intercepted and closes the page. Its result code is
        // then passed back to the login screen, which shows the relogin message.
        assertTrue(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, XMPassport.URLs.ACCOUNT_DOMAIN + "/pass/relogin"));
        assertTrue(given.isFinishing());
        Shadows.shadowOf(login).receiveResult(forResult, Shadows.shadowOf(given).getResultCode(), null);
        // Cleared so the next openStartedForResult waits for a new start instead of reusing this
        // one.
        forResult = null;
        assertEquals(login.getString(R.string.passport_relogin_notice), message(latestAlert()).toString());

        login.findViewById(R.id.btn_login).performClick();
        // The second login prints a fresh end URL for the notification page.
        String end = lastPrinted("notification page for worker.notice ends at ");
        NotificationActivity notice = openStartedForResult(login, NotificationActivity.class);
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().startsWith(XMPassport.URLs.ACCOUNT_DOMAIN + "/pass/notification?userId=worker.notice"));

        // Loading the printed end URL is intercepted, and the page finishes with RESULT_OK and the
        // user id in its result.
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, end));
        until(notice::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(notice).getResultCode());
        Intent data = Shadows.shadowOf(notice).getResultIntent();
        assertEquals("worker.notice", data.getStringExtra("extra_user_id"));

        Shadows.shadowOf(login).receiveResult(forResult, Activity.RESULT_OK, data);
        assertEquals("worker.notice", signedInName(login));
    }

    /**
     * P3 and P5: "register" with a ready SIM activates it, the phone is new, a generated password
     * registers it with the phone's ticket token (a too-simple typed one is refused) and the new
     * account is signed in.
     */
    @Test
    public void registeringByPhoneWithAGeneratedPasswordSignsTheNewAccountIn() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // One SIM slot, in ready state and with a number, sends register into the phone flow.
        Shadows.shadowOf(telephony).setPhoneCount(1);
        Shadows.shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        Shadows.shadowOf(telephony).setLine1Number("+8613900000019");
        Activity login = openSignIn(new Bundle());
        login.findViewById(R.id.btn_reg).performClick();

        AccountLoginActivity register = openStartedForResult(login, AccountLoginActivity.class);
        assertTrue(shown(register) instanceof InputRegisterPasswordFragment);
        ((TextView) register.findViewById(R.id.et_account_password)).setText("simple");
        register.findViewById(R.id.btn_password_confirm).performClick();
        assertEquals(register.getString(R.string.passport_error_illegal_pwd),
                String.valueOf(((TextView) register.findViewById(R.id.et_account_password)).getError()));

        register.findViewById(R.id.btn_auto_generate_password).performClick();
        until(() -> latestAlert() != null && latestAlert().isShowing()
                && String.valueOf(message(latestAlert())).endsWith(register.getString(R.string.passport_use_generated_pwd_message)));
        // This button goes on with the generated password; the completed text becomes findable
        // once the password page is no longer shown.
        latestAlert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        until(() -> findText(register.getWindow().getDecorView(), register.getString(R.string.passport_completed)) != null
                && !(shown(register) instanceof InputRegisterPasswordFragment));
        findText(register.getWindow().getDecorView(), register.getString(R.string.passport_completed)).performClick();
        assertTrue(register.isFinishing());

        // After registration the next started activity is the sign-in screen for the new account,
        // built here from that intent.
        Intent autoLogin = Shadows.shadowOf(register).getNextStartedActivity();
        Activity signIn = Robolectric.buildActivity(AccountLoginActivity.class, autoLogin).setup().get();
        assertEquals("+8613900000019", signedInName(signIn));
        // checkEmailAvailability now returns false for the registered number.
        assertFalse(XMPassport.checkEmailAvailability("+8613900000019"));
        // a phone registers only with the ticket token its check gave
        assertThrows(TokenExpiredException.class,
                () -> AccountHelper.regByPhoneWithToken("+8613900000020", "Passw0rd20", "not-given", "CN"));
    }

    /** P4: without a SIM "register" opens the email registration; the new account then signs in. */
    @Test
    public void registeringByEmailLeadsToTheSignInOfTheNewAccount() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // With the SIM absent, register opens the email form instead.
        Shadows.shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        Activity login = openSignIn(new Bundle());
        login.findViewById(R.id.btn_reg).performClick();

        AccountLoginActivity register = openStartedForResult(login, AccountLoginActivity.class);
        assertTrue(shown(register) instanceof InputRegisterEmailFragment);
        ((TextView) register.findViewById(R.id.email)).setText("new.worker");
        ((TextView) register.findViewById(R.id.et_account_password)).setText("Passw0rd19");
        register.findViewById(R.id.btn_password_confirm).performClick();
        // Runs the posted tasks, so the email error is set before it is read.
        ShadowLooper.idleMainLooper();
        // "new.worker" has no domain and is refused as an email address.
        assertEquals(register.getString(R.string.passport_error_email),
                String.valueOf(((TextView) register.findViewById(R.id.email)).getError()));

        ((TextView) register.findViewById(R.id.email)).setText("new.worker19@example.com");
        register.findViewById(R.id.btn_password_confirm).performClick();
        until(register::isFinishing);
        Intent unactivated = Shadows.shadowOf(register).getNextStartedActivity();
        // The activity started after email registration carries the unactivated action; the
        // sign-in screen opened with it lets the new address sign in.
        assertEquals("com.xiaomi.account.action.XIAOMI_ACCOUNT_UNACTIVATED", unactivated.getAction());

        Activity signIn = Robolectric.buildActivity(AccountLoginActivity.class, unactivated).setup().get();
        login(signIn, "new.worker19@example.com", "Passw0rd19");
        assertEquals("new.worker19@example.com", signedInName(signIn));
    }

    /**
     * P6: on the setup wizard's page "forgot password" opens the account service's recovery page,
     * and "skip" (confirmed, its question kept when the screen turns) ends the sign-in without an account.
     */
    @Test
    public void setupWizardPageOffersRecoveryAndSkip() throws Exception {
        Bundle options = new Bundle();
        // This option shows the skip button, as on the setup wizard's page.
        options.putBoolean("extra_show_skip_login", true);
        Activity login = openSignIn(options);
        login.findViewById(R.id.forgot_pwd).performClick();
        Intent recovery = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, recovery.getAction());
        assertEquals(XMPassport.URLs.ACCOUNT_DOMAIN + "/pass/forgetPassword", recovery.getDataString());

        login.findViewById(R.id.btn_skip_login).performClick();
        until(() -> latestAlert() != null && latestAlert().isShowing());
        // The screen is turned while the skip question is showing, and the question must still be
        // there afterwards.
        Activity turned = signInScreen.recreate().get();
        assertEquals(login.getString(R.string.passport_skip_setup_account_msg), String.valueOf(message(latestAlert())));
        // The negative button dismisses the question without skipping. The skip is then asked
        // again on the turned screen and confirmed with the positive button.
        latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        turned.findViewById(R.id.btn_skip_login).performClick();
        until(() -> latestAlert() != null && latestAlert().isShowing());
        assertEquals(login.getString(R.string.passport_skip_setup_account_msg), message(latestAlert()).toString());
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(turned::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(turned).getResultCode());
        // The old controller is paused, stopped and destroyed before the future is read. Its
        // answer has booleanResult false, and no account is kept.
        signInScreen.pause().stop().destroy();
        Bundle result = future.getResult(5, TimeUnit.SECONDS);
        assertFalse(result.getBoolean("booleanResult"));
        assertEquals(null, MiAccountManager.get(host).getXiaomiAccount());
    }

    /**
     * P8: once the account signed in again elsewhere, the next service token comes with the newer
     * passToken, which replaces the one kept here.
     */
    @Test
    public void serviceTokenRequestKeepsTheNewerPassToken() throws Exception {
        Activity login = openSignIn(new Bundle());
        login(login, "worker.p8", "secret123");
        signedInName(login);
        MiAccountManager accounts = MiAccountManager.get(host);
        Account account = accounts.getXiaomiAccount();
        // The pass token kept here is parsed from the extended token stored as the account's
        // password.
        String kept = ExtendedAuthToken.parse(accounts.getPassword(account)).authToken;

        // Signs the same user in directly, which gives a pass token different from the kept one.
        AccountInfo elsewhere = XMPassport.loginByPassword(new PasswordLoginParams.Builder()
                .setUserId("worker.p8").setPassword("secret123").setServiceId("mi_miren").build());
        assertFalse(kept.equals(elsewhere.getPassToken()));
        // Asking for a token for another service brings the newer pass token, which then replaces
        // the stored one.
        assertNotNull(accounts.getServiceToken(host, "mi_family").get().serviceToken);
        assertEquals(elsewhere.getPassToken(), ExtendedAuthToken.parse(accounts.getPassword(account)).authToken);
    }

    /** The certificate the partner app of the stand-in's whitelist is signed with. */
    private static final String PARTNER_CERT = "MIIBRDCB66ADAgECAgg298QeRqkiMDAKBggqhkjOPQQDAjAWMRQwEgYDVQQDEwtQYXJ0bmVyIEFwcDAgFw0yNjEy"
            + "MTcwOTAwNTBaGA8yMTI2MTEyMzA5MDA1MFowFjEUMBIGA1UEAxMLUGFydG5lciBBcHAwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAARuMx7b7xCx"
            + "2BJGIF8wEmvd/UK6FoArIEJ/E3eVmVV8O+JFUNlD/cvQqW5DYZzAgIRMR3PbBrr9PAs+qsQIsDxdoyEwHzAdBgNVHQ4EFgQUkjNHOTLxOQiTDI9U"
            + "z/D350fvnLgwCgYIKoZIzj0EAwIDSAAwRQIgEfUgUb85nm2GSvMTDtPpYsX6sUUU8jh797VzyHLTiBECIQDJny2JuuxPZX7Akyb8g23nUQZufpDn"
            + "N1tSxrrdGR9hQA==";

    /**
     * Registers a package under a uid, signed with the partner certificate, so a check by uid can
     * find the package and compare its signature.
     */
    private static void install(Context app, String packageName, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.signatures = new Signature[]{new Signature(java.util.Base64.getDecoder().decode(PARTNER_CERT))};
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        Shadows.shadowOf(app.getPackageManager()).setPackagesForUid(uid, packageName);
    }

    /**
     * P7: another app may use a SID only where the account service's whitelist names its package,
     * its signing certificate and that SID; the list, fetched at the first check, is kept.
     */
    @Test
    public void callerMayUseASidOnlyAsTheWhitelistSays() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Gives this app a signature that differs from the partner's.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        install(app, "com.example.partner", 10077);
        // This package has the same certificate as the partner but is denied below, so the package
        // name is part of the match.
        install(app, "com.example.other", 10078);
        AppWhiteListManager manager = AppWhiteListManager.getInstance(app);

        // With no list stored yet, the first check returns pending while the list is fetched;
        // await blocks until the fetch ends and the list is saved in the appwhitelist preferences.
        AppWhiteListManager.CheckPermissionResult first = manager.checkCallerPermission(app, 10077, "mi_miren", true);
        assertEquals(AppWhiteListManager.CheckPermissionResult.ResultType.PENDING_ONLINE_WHITE_LIST_FETCHING, first.type);
        first.await();
        assertTrue(app.getSharedPreferences("appwhitelist", Context.MODE_PRIVATE).getString("appWhiteList", "").contains("com.example.partner"));
        assertEquals(AppWhiteListManager.CheckPermissionResult.ResultType.ALLOW,
                manager.checkCallerPermission(app, 10077, "mi_miren", true).type);
        // This is the same package with a SID the list does not give it, so it is denied.
        assertEquals(AppWhiteListManager.CheckPermissionResult.ResultType.DENIED_NO_PERMISSION,
                manager.checkCallerPermission(app, 10077, "mi_family", true).type);
        assertEquals(AppWhiteListManager.CheckPermissionResult.ResultType.DENIED_NO_PERMISSION,
                manager.checkCallerPermission(app, 10078, "mi_miren", true).type);
    }

    /** P9: the sign-in screen shows the login page texts the account service publishes. */
    @Test
    public void loginPageShowsTheTextsOfTheService() throws Exception {
        Activity login = openSignIn(new Bundle());
        // Waits until the prompt shows the text the service publishes, which replaces whatever the
        // layout shows first.
        until(() -> "使用小米账号登录".contentEquals(((TextView) login.findViewById(R.id.login_prompt)).getText()));
    }

    /**
     * Searches depth-first for a shown TextView whose text equals text. It returns the first match
     * in child order, or null if none matches.
     */
    private static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
