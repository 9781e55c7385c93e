/*
 * Drives the host app's start, permission, sign-in, password, lock, widget and link flows the way
 * a user would, under Robolectric, against the server that StubSession starts before each test.
 * Each test builds activities or services from the intents the previous screen recorded, so
 * control passes screen to screen through the shadow's started-activity and started-service
 * queues. StubSession.until polls until a condition on the UI or stored state holds, which lets
 * the server's asynchronous answers arrive. Shared helpers open the password step, the
 * change-password page and the lock pad, and read back values the server keeps through reflection.
 */
package com.mi.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mi.oa.activity.CallingCodeActicity;
import com.mi.oa.activity.CommonDataSelectActivity;
import com.mi.oa.activity.GuidePageActivity;
import com.mi.oa.activity.LoginActivity;
import com.mi.oa.activity.LoginInputActivity;
import com.mi.oa.activity.LoginMiAcountActivity;
import com.mi.oa.activity.MainActivity;
import com.mi.oa.activity.MainMiliaoActivity;
import com.mi.oa.activity.ModuleRootActivity;
import com.mi.oa.activity.SecurityTipActivity;
import com.mi.oa.activity.SplashActivity;
import com.mi.oa.activity.WebActivity;
import com.mi.oa.appUpdate.AppUpdateBackService;
import com.mi.oa.business.StubSession;
import com.mi.oa.business.appWidget.DynamicTokenWidget;
import com.mi.oa.business.scan.MScanResultActivity;
import com.mi.oa.fragment.GestureSetFragment;
import com.mi.oa.fragment.ResetPasswordFragmentFirst;
import com.mi.oa.fragment.ResetPasswordFragmentSecond;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.service.KillSelfService;
import com.mi.oa.lib.common.util.Coder;
import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.RestartApp;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.service.SplashIntentService;
import com.xiaomi.passport.ui.AccountLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Jobs of the host's start, sign-in and lock as the
 * user takes them, against the stubs/server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSignInJobsTest {

    /**
     * The phone-state and storage permissions the splash screen asks for; the same three are
     * granted here and in Views.signedIn.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Set anew in each setUp, so every test uses the application of its own Robolectric run.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A device has an id; SecurityUtil keys the stored CAS ticket with it.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Started before every test, so each test's requests reach a server that is already
        // running.
        StubSession.startServer();
    }

    private SplashActivity launch() {
        // A launcher-style intent, the same a home-screen tap would send, aimed explicitly at
        // SplashActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
        // setup() runs create, start, postCreate and resume, so the permission request made on
        // start is already recorded when this returns.
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** The system's answer to the splash screen's permission request. */
    private static void answer(SplashActivity splash, int result) {
        // The most recent request the splash screen made; a null here fails the test early if the
        // screen asked for nothing.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(asked);
        // the system's permission page, opened by the request
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // One result per requested permission, all set to the same code, e.g. three permissions
        // give {GRANTED, GRANTED, GRANTED}.
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // Runs what the activity posted in reply, such as the next start or the denial dialog,
        // before the caller checks for it.
        ShadowLooper.idleMainLooper();
    }

    /** A first start asks for the permissions; once they are granted it goes on to the guide. */
    @Test
    public void firstStartAsksForPermissionsThenGoesOn() {
        SplashActivity splash = launch();
        // Grants the permissions in the shadow too, so any later permission check by the app
        // agrees with the granted results passed next.
        shadowOf(app).grantPermissions(PERMISSIONS);
        answer(splash, PackageManager.PERMISSION_GRANTED);
        // No guide flag has been stored on this first start, so the splash goes to the guide page.
        assertEquals(GuidePageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** The start's denial: the dialog names what is missing and opens the app's settings page. */
    @Test
    public void deniedPermissionsShowTheDialog() {
        SplashActivity splash = launch();
        // Nothing is granted in the shadow here, so the app stays without the permissions it asked
        // for.
        answer(splash, PackageManager.PERMISSION_DENIED);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Taps the dialog's OK button, found by its label within the dialog's own window.
        Views.clickText(dialog.getWindow().getDecorView(), app.getString(R.string.permission_label_ok));
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // Only the settings page is opened; any further start queued would fail here.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * The phone has four accounts; the password step offers three and "more", the full list
     * picks the fourth, whose login carries a security reminder. After it the login goes on to the
     * gesture setup.
     */
    /** The login's first step with that phone (calling code China) and its SMS code: the password step. */
    private org.robolectric.android.controller.ActivityController<ModuleRootActivity> passwordStep(String phone) throws Exception {
        // Granted first so the login screen does not stop at a permission request.
        shadowOf(app).grantPermissions(PERMISSIONS);
        LoginInputActivity input = Robolectric.buildActivity(LoginInputActivity.class).setup().get();
        TextView callingCode = input.findViewById(R.id.callingCode_tv);
        // The server proposes the code of the device's region (en_US here) with its list; the user picks China.
        StubSession.until(() -> "+1".contentEquals(callingCode.getText()));
        callingCode.performClick();
        Intent pick = shadowOf(input).getNextStartedActivity();
        CallingCodeActicity picker = Robolectric.buildActivity(CallingCodeActicity.class, pick).setup().get();
        Views.clickText(picker, "China");
        // Hands the picker's result back to the login screen as the system would on return, which
        // sets the calling code.
        shadowOf(input).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ((EditText) input.findViewById(R.id.login_accountET)).setText(phone);
        // Requests the code for the full number, e.g. "13800000005" becomes "+8613800000005", and
        // returns the code that was sent.
        String code = LoginJobsTest.sendSmsCode(input.findViewById(R.id.countdownCT), "+86" + phone);
        ((EditText) input.findViewById(R.id.login_verifyET)).setText(code);
        input.findViewById(R.id.submitRL).performClick();
        // The login answer comes asynchronously; the wait ends when the screen records its next
        // start.
        StubSession.until(() -> shadowOf(input).peekNextStartedActivity() != null);
        // Returns the controller rather than the activity so a caller can drive its lifecycle
        // later.
        return Robolectric.buildActivity(ModuleRootActivity.class, shadowOf(input).getNextStartedActivity()).setup();
    }

    @Test
    public void fourthAccountOfAPhoneSignsInPastItsSecurityReminder() throws Exception {
        // This number has four accounts on the server.
        org.robolectric.android.controller.ActivityController<ModuleRootActivity> step = passwordStep("13800000005");
        ModuleRootActivity password = step.get();
        // Opens the account choice as a dialog.
        password.findViewById(R.id.select_user).performClick();
        View list = Views.dialogRoot();
        // The dialog's list binds its rows only after a measure and layout pass, so the "more" row
        // exists to be tapped.
        layOut(list);
        Views.clickText(list, app.getString(R.string.tip_more));
        // The full list is opened for a result.
        ShadowActivity.IntentForResult all = shadowOf(password).getNextStartedActivityForResult();
        // The same start is also queued in the plain started list; taking it here leaves that list
        // for the gesture step read after the tip.
        shadowOf(password).getNextStartedActivity();
        assertEquals(CommonDataSelectActivity.class.getName(), all.intent.getComponent().getClassName());
        CommonDataSelectActivity select = Robolectric.buildActivity(CommonDataSelectActivity.class, all.intent).setup().get();
        Views.clickText(select, "p-sunqi-store");
        // Picking a row ends the selector at once.
        assertTrue(select.isFinishing());
        // Delivers the selector's result to the password step, which fills in the chosen account.
        shadowOf(password).receiveResult(all.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        TextView account = password.findViewById(R.id.login_emailTV);
        assertEquals("p-sunqi-store", account.getText().toString());

        ((EditText) password.findViewById(R.id.login_emailPwdET)).setText("secret-4");
        password.findViewById(R.id.submitRL).performClick();
        StubSession.until(() -> shadowOf(password).peekNextStartedActivity() != null);
        Intent tipIntent = shadowOf(password).getNextStartedActivity();
        assertEquals(SecurityTipActivity.class.getName(), tipIntent.getComponent().getClassName());
        SecurityTipActivity tip = Robolectric.buildActivity(SecurityTipActivity.class, tipIntent).setup().get();
        // The tip's text must be shown before it is dismissed.
        assertNotNull(Views.findText(tip, "Security reminder"));
        Views.clickText(tip, "Continue");
        assertTrue(tip.isFinishing());

        // Back on the password step once the tip is closed.
        StubSession.until(() -> "20004".equals(com.mi.oa.lib.common.db.UserAuthService.getInstance().getUserAuth().get("login_uid")));
        // Pausing and resuming lets the password step's onResume run, which starts the gesture
        // setup.
        step.pause().resume();
        Intent next = shadowOf(password).getNextStartedActivity();
        // The gesture setup is a fragment hosted by a generic screen, so it is named by the extra,
        // not by a component.
        assertEquals(GestureSetFragment.class.getName(), next.getStringExtra("fragmentClass"));
    }

    /**
     * Lays out a dialog's window at a fixed 1080 width and at most 1920 high, so list rows are
     * created and measured.
     */
    private static void layOut(View root) {
        ShadowLooper.idleMainLooper();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        // Uses the measured height rather than 1920, so the root is exactly as tall as its
        // content.
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    /**
     * The next start of an employee shows the server's boot ad with its countdown; a tap
     * opens the ad's page over the main screen.
     */
    @Test
    public void bootAdCountsDownAndATapOpensItsPage() throws Exception {
        // Signs in on the first number to have an employee signed in before the next start.
        ModuleRootActivity password = passwordStep("13800000001").get();
        ((EditText) password.findViewById(R.id.login_emailPwdET)).setText("secret-1");
        password.findViewById(R.id.submitRL).performClick();
        StubSession.until(() -> shadowOf(password).peekNextStartedActivity() != null);
        // Drops the screen opened after this login so the splash's starts are read on their own.
        shadowOf(password).getNextStartedActivity();

        // Marks the guide as played so this start does not go to the guide page as a first start
        // does.
        Utils.Preference.setBooleanPref(app, "mi_guide_isPlay", true);
        SplashActivity splash = launch();
        View ad = splash.findViewById(R.id.rl_avd);
        // The ad is shown only after the server's answer arrives.
        StubSession.until(() -> ad.getVisibility() == View.VISIBLE);
        TextView skip = splash.findViewById(R.id.tv_skip_avd);
        // The countdown begins at 5.
        assertEquals(app.getString(R.string.ad_count_down, 5), skip.getText().toString());
        // Waiting for 4 shows that the countdown advances.
        StubSession.until(() -> app.getString(R.string.ad_count_down, 4).contentEquals(skip.getText()));
        // While counting down, the splash has started nothing yet.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // A tap on the ad picture, not on the skip label.
        splash.findViewById(R.id.iv_splash).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://portal.company.example/annual-meeting", page.getStringExtra("loadUrl"));
        // The main screen is queued after the web page, so the web page opens over it.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * The update check brings the cloud config; the next start keeps its welcome picture
     * and deletes pictures it no longer lists.
     */
    @Test
    public void welcomePictureOfTheConfigIsKept() throws Exception {
        // Signs in an account so the update check is made on its behalf.
        Views.signedIn("+8613800000004", "zhaoliu");
        Intent check = new Intent(app, AppUpdateBackService.class);
        // startCommand(0, 1) passes no flags and start id 1, as a first start of the service
        // would.
        Robolectric.buildService(AppUpdateBackService.class, check).create().startCommand(0, 1);
        // The config is ready once the helper exposes it.
        StubSession.until(() -> MierHelper.getInstance().getAppConfig() != null);
        java.io.File folder = MierHelper.getInstance().getWelcomePicPath(app);
        java.io.File stale = new java.io.File(folder, "welcome-0.png");
        // A picture the config does not list, created so its removal can be seen.
        assertTrue(stale.createNewFile());

        // The start handles the pictures during its setup, so the stale file is gone when it
        // returns.
        launch();
        assertFalse(stale.exists());
        Intent fetch = null;
        // Reads out every service started so far and keeps the last one that is the splash picture
        // service.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (SplashIntentService.class.getName().equals(i.getComponent().getClassName())) {
                fetch = i;
            }
        }
        assertNotNull(fetch);
        // Runs the picture fetch the splash screen queued.
        Robolectric.buildService(SplashIntentService.class, fetch).create().startCommand(0, 1);
        java.io.File kept = new java.io.File(folder, "welcome-1.png");
        // Done only when the picture file has content and its name is saved as the current splash
        // picture.
        StubSession.until(() -> kept.length() > 0 && "welcome-1.png".equals(Utils.Preference.getStringPref(app, "pref_splash_pic_name", "")));
        // Decoding confirms the download is a real image, not just a non-empty file.
        assertNotNull(android.graphics.BitmapFactory.decodeFile(kept.getPath()));
    }

    /** A Xiaomi-account user's start opens the account's home with the boards it may open. */
    @Test
    public void xiaomiAccountStartShowsItsHome() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        LoginInputActivity input = Robolectric.buildActivity(LoginInputActivity.class).setup().get();
        // Switches the login screen to account sign-in, which opens the account's own login page.
        input.findViewById(R.id.switchTV).performClick();
        Intent signIn = shadowOf(input).getNextStartedActivity();
        Activity account = Robolectric.buildActivity(AccountLoginActivity.class, signIn).setup().get();
        ((TextView) account.findViewById(R.id.et_account_name)).setText("mi.visitor");
        ((TextView) account.findViewById(R.id.et_account_password)).setText("secret123");
        account.findViewById(R.id.btn_login).performClick();
        // The sign-in ends with the login screen starting its next page.
        StubSession.until(() -> shadowOf(input).peekNextStartedActivity() != null);

        // Set so this start skips the guide.
        Utils.Preference.setBooleanPref(app, "mi_guide_isPlay", true);
        SplashActivity splash = launch();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainMiliaoActivity.class.getName(), home.getComponent().getClassName());
        // Gives the plugin update service a binder before the home screen binds to it.
        Views.bindPluginUpdateService(app);
        MainMiliaoActivity main = Robolectric.buildActivity(MainMiliaoActivity.class, home).setup().get();
        // Waits until the boards have loaded, shown by one expected label; the two checks after it
        // then see the final list.
        StubSession.until(() -> Views.findText(main, "意见反馈") != null);
        assertNotNull(Views.findText(main, "一呼百应"));
        assertNull(Views.findText(main, "动态口令"));
    }

    /**
     * Opens the host settings as a fragment in the generic screen, then the change-password page
     * it starts, which is returned.
     */
    private ModuleRootActivity changePasswordPage() {
        Intent settings = new Intent(app, ModuleRootActivity.class).putExtra("pluginId", "main")
                .putExtra("fragmentClass", "com.mi.oa.fragment.HostSettingsFragment");
        ModuleRootActivity screen = Robolectric.buildActivity(ModuleRootActivity.class, settings).setup().get();
        // Taps the change-password entry, found by its label.
        Views.clickText(screen, app.getString(R.string.user_reset_password));
        return Robolectric.buildActivity(ModuleRootActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /** Submits a password page and waits for the server's answer. */
    private static void submit(ModuleRootActivity page) throws InterruptedException {
        // Read before the click so the wait below can watch the same view.
        View progress = page.findViewById(R.id.loadingPB);
        page.findViewById(R.id.submitRL).performClick();
        // The progress bar stays visible while the request is pending, so hidden again means the
        // answer has been handled.
        StubSession.until(() -> progress.getVisibility() != View.VISIBLE);
    }

    /**
     * Types the same password in both fields so the confirmation matches, then submits.
     */
    private static void newPassword(ModuleRootActivity page, String password) throws InterruptedException {
        ((EditText) page.findViewById(R.id.login_emailPwdET)).setText(password);
        ((EditText) page.findViewById(R.id.login_emailPwdET2)).setText(password);
        submit(page);
    }

    /**
     * Settings' "change password" checks the old password (a wrong one is refused with the
     * server's message), then takes a new one; from then on the old one is refused.
     */
    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        Views.signedIn("+8613800000005", "sunqi");
        ModuleRootActivity verify = changePasswordPage();
        ((EditText) verify.findViewById(R.id.login_emailPwdET)).setText("not-my-password");
        submit(verify);
        // The server's refusal is shown as a toast.
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password opens no next page.
        assertNull(shadowOf(verify).getNextStartedActivity());

        // Reads the password the server currently keeps for this user, so the test works whatever
        // earlier runs left there.
        String old = (String) corp("password", stubs.server.People.byUsername("sunqi"));
        ((EditText) verify.findViewById(R.id.login_emailPwdET)).setText(old);
        submit(verify);
        Intent second = shadowOf(verify).getNextStartedActivity();
        assertEquals(ResetPasswordFragmentSecond.class.getName(), second.getStringExtra("fragmentClass"));
        ModuleRootActivity change = Robolectric.buildActivity(ModuleRootActivity.class, second).setup().get();
        // Picks whichever of the two literals the current password is not, so the new password
        // always differs from the old one.
        String changed = old.equals("Sunqi#2024x") ? "Sunqi#2025y" : "Sunqi#2024x";
        newPassword(change, changed);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A successful change closes the page.
        assertTrue(change.isFinishing());

        // A fresh change page, where the old password is checked again.
        ModuleRootActivity again = changePasswordPage();
        ((EditText) again.findViewById(R.id.login_emailPwdET)).setText(old);
        submit(again);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        ((EditText) again.findViewById(R.id.login_emailPwdET)).setText(changed);
        submit(again);
        // The new password is accepted, so the page goes on to the next step.
        assertNotNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * "forgot password" on the change page verifies the phone (typed without calling code)
     * by SMS, then sets a new password; the user starts over at the login.
     */
    @Test
    public void forgottenPasswordIsResetBySms() throws Exception {
        // A different account from the change-password test.
        Views.signedIn("+8613800000005", "p-sunqi");
        ModuleRootActivity verify = changePasswordPage();
        // The "forgot password" entry opens the first reset step.
        verify.findViewById(R.id.forgetFL).performClick();
        Intent first = shadowOf(verify).getNextStartedActivity();
        assertEquals(ResetPasswordFragmentFirst.class.getName(), first.getStringExtra("fragmentClass"));
        ModuleRootActivity phone = Robolectric.buildActivity(ModuleRootActivity.class, first).setup().get();
        ((EditText) phone.findViewById(R.id.login_accountET)).setText("13800000005");
        String code = LoginJobsTest.sendSmsCode(phone.findViewById(R.id.countdownCT), "+8613800000005");
        ((EditText) phone.findViewById(R.id.login_verifyET)).setText(code);
        phone.findViewById(R.id.submitRL).performClick();
        // The code check answers asynchronously; the wait ends when the next step is started.
        StubSession.until(() -> shadowOf(phone).peekNextStartedActivity() != null);
        Intent second = shadowOf(phone).getNextStartedActivity();
        assertEquals(ResetPasswordFragmentSecond.class.getName(), second.getStringExtra("fragmentClass"));

        ModuleRootActivity reset = Robolectric.buildActivity(ModuleRootActivity.class, second).setup().get();
        newPassword(reset, "Partner#Reset1");
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // Checks that the server now keeps the new password for this user.
        assertEquals("Partner#Reset1", corp("password", stubs.server.People.byUsername("p-sunqi")));
        // After the reset the user is sent back to the login input.
        assertEquals(LoginInputActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The password page's Xiaomi-account switch opens the account's password login; without
     * a password the button does nothing, with one the account signs in and, once the server's
     * check accepts it, a first login goes on to set a gesture.
     */
    @Test
    public void miLiaoPasswordLoginIsCheckedByTheServer() throws Exception {
        Views.signedIn("+8613800000001", "zhangsan");
        ModuleRootActivity verify = changePasswordPage();
        // The switch on the change page opens the account password login.
        verify.findViewById(R.id.switchTV).performClick();
        Intent miLogin = shadowOf(verify).getNextStartedActivity();
        assertEquals(LoginMiAcountActivity.class.getName(), miLogin.getComponent().getClassName());
        LoginMiAcountActivity login = Robolectric.buildActivity(LoginMiAcountActivity.class, miLogin).setup().get();
        ((EditText) login.findViewById(R.id.login_account_name)).setText("mi.traveller");
        // With only a name typed, the button must neither open a screen nor close the page.
        login.findViewById(R.id.login_miliao_button).performClick();
        // Lets anything the click posted run before checking that nothing happened.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.login_account_password)).setText("secret123");
        login.findViewById(R.id.login_miliao_button).performClick();
        // Waits through any other pages the login opens until the gesture setup appears.
        assertNotNull(opened(login, GestureSetFragment.class));
        assertTrue(login.isFinishing());
        // The signed-in name is stored in the login record.
        assertEquals("mi.traveller", com.mi.oa.lib.common.db.UserAuthService.getInstance().getUserAuth().get("login_name"));
    }

    /**
     * Waits for the screen of that class the activity opens (other pages it opens are passed by; a
     * fragment's starts are in the started-for-result list).
     */
    private static Intent opened(Activity activity, Class<?> type) throws InterruptedException {
        // One slot an array holds, since the lambda below cannot assign a local variable.
        Intent[] found = new Intent[1];
        StubSession.until(() -> {
            // Drains the whole started-for-result queue on each poll and keeps the last match.
            for (ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult(); r != null;
                    r = shadowOf(activity).getNextStartedActivityForResult()) {
                // A screen started by class is named by its component; a hosted fragment by its
                // "fragmentClass" extra.
                String screen = r.intent.getComponent() != null ? r.intent.getComponent().getClassName()
                        : r.intent.getStringExtra("fragmentClass");
                if (type.getName().equals(screen)) {
                    found[0] = r.intent;
                }
            }
            // Ends the wait once any poll has found a match.
            return found[0] != null;
        });
        return found[0];
    }

    /** Calls a static method of the stub company server (its kept passwords). */
    private static Object corp(String method, stubs.server.People.User user) throws Exception {
        // Looks the method up by name and by its single user parameter.
        java.lang.reflect.Method m = Class.forName("stubs.server.Corp").getDeclaredMethod(method, stubs.server.People.User.class);
        // Lets the call go through even if the method is not public.
        m.setAccessible(true);
        // The receiver is null because the method is static.
        return m.invoke(null, user);
    }

    /** The screen of a sensitive plugin (the BI report "bpmnew"): its package is the plugin's own. */
    public static class SensitivePluginScreen extends Activity {
        @Override
        public String getPackageName() {
            // Returns the plugin's package, so the app treats this screen as the plugin's own.
            return "com.mi.oa.app.bpmnew";
        }
    }

    /**
     * Back on a sensitive plugin's screen after more than 30 minutes in the background, the
     * lock screen asks for the gesture and then returns there (not to the home page).
     */
    @Test
    public void sensitiveScreenLocksAfterHalfAnHourAway() throws Exception {
        Views.signedIn("+8613800000002", "lisi");
        // Stores the MD5 of the pattern "0,1,2,5,8" as the saved gesture, so the cells drawn later
        // match it.
        Utils.Preference.setStringPref(app, CommonConstants.Login.getLockPatternNumberList(app), Coder.md5("0,1,2,5,8"));
        // The home screen binds to this service on setup.
        Views.bindPluginUpdateService(app);
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        org.robolectric.android.controller.ActivityController<SensitivePluginScreen> plugin =
                Robolectric.buildActivity(SensitivePluginScreen.class).setup();
        // Both screens go to the background, the home first and the plugin screen after it.
        home.pause().stop();
        plugin.pause().stop();
        // Half an hour and a minute pass: the app keeps the moment by the wall clock, which
        // Robolectric does not advance, so the kept moment is moved back instead.
        String pid = String.valueOf(android.os.Process.myPid());
        // 31 × 60,000 = 1,860,000 ms, one minute past half an hour.
        Utils.setBgTimePoint(pid, Utils.getBgTimePoint(pid) - 31 * 60_000L);
        // Brings the plugin screen back to the foreground, where the elapsed time is checked.
        plugin.restart().start().resume();
        ShadowLooper.idleMainLooper();

        // The lock screen is started from the home screen's context.
        Intent lock = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), lock.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, lock).setup().get();
        // The pad appears only after the lock screen's own setup has finished.
        StubSession.until(() -> {
            View pad = screen.findViewById(R.id.lock_pattern_view);
            return pad != null && pad.getVisibility() == View.VISIBLE;
        });
        View pad = screen.findViewById(R.id.lock_pattern_view);
        // Gives the pad a 900 × 900 size so the drawn cells have positions.
        pad.layout(0, 0, 900, 900);
        HostCoreJobsTest.draw(pad, 0, 1, 2, 5, 8);
        assertTrue(screen.isFinishing());
        // After unlocking, the lock screen only closes, returning to the plugin screen rather than
        // opening the home.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** A session the server rejects restarts the app at the host's own start screen. */
    @Test
    public void forcedLogoutRelaunchesTheHostsStartScreen() {
        // a signed-in user on a host screen, whose restart receiver gets the app's broadcast
        UserAuthService.getInstance().merge("login_auth", "auth-token");
        // A host screen open, so the restart has a screen whose receiver gets the broadcast.
        Robolectric.buildActivity(ModuleRootActivity.class, new Intent(app, ModuleRootActivity.class)
                .putExtra("fragmentClass", GestureSetFragment.class.getName())).setup();
        // Starts the restart, which runs through the app's broadcast.
        RestartApp.restartAPP(app);
        ShadowLooper.idleMainLooper();
        Intent restart = shadowOf(app).getNextStartedService();
        // The restart goes through this service.
        assertEquals(KillSelfService.class.getName(), restart.getComponent().getClassName());
        Robolectric.buildService(KillSelfService.class, restart).create().startCommand(0, 1);
        // Advances the looper clock two seconds so work the service posted with a delay runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        // The relaunch opens the host's own start screen.
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    /** Tapping the widget's "log in" tip opens the host's start screen, flagged as a widget start. */
    @Test
    public void widgetTapOpensTheHostsStartScreen() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creates a widget from this provider and layout.
        int id = widgets.createWidget(DynamicTokenWidget.class, R.layout.layout_token_widget);
        // Runs the widget's pending update so its views are filled.
        ShadowLooper.idleMainLooper();
        View widget = widgets.getViewFor(id);
        View login = widget.findViewById(R.id.tv_login);
        // With no one signed in, the log-in tip shows.
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // The extra tells the start screen it was opened from the widget.
        assertEquals("startApp", opened.getStringExtra("intentFlag"));
    }

    /**
     * A mioa:// CAS login link opens the host's lock screen (no chooser); after the unlock
     * the main screen asks to confirm, and once confirmed the app closes.
     */
    @Test
    public void casLoginLinkIsConfirmedAndTheAppCloses() throws Exception {
        Views.signedIn("+8613800000001", "zhangsan");
        // Saves the gesture "0,1,2,5,8" so the lock pad accepts the cells drawn below.
        Utils.Preference.setStringPref(app, CommonConstants.Login.getLockPatternNumberList(app), Coder.md5("0,1,2,5,8"));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mioa://login?action=cas&params=sso-link-1"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Only one handler for the link, so the system shows no chooser.
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(link, 0);
        assertEquals(1, handlers.size());
        assertEquals(LoginActivity.class.getName(), handlers.get(0).activityInfo.name);

        // Opens the link on its handler, as the system would.
        LoginActivity lock = Robolectric.buildActivity(LoginActivity.class,
                link.setClassName(app, handlers.get(0).activityInfo.name)).setup().get();
        // Waits until the lock screen shows its pad.
        StubSession.until(() -> {
            View pad = lock.findViewById(R.id.lock_pattern_view);
            return pad != null && pad.getVisibility() == View.VISIBLE;
        });
        View pad = lock.findViewById(R.id.lock_pattern_view);
        // Gives the pad a size before drawing the gesture.
        pad.layout(0, 0, 900, 900);
        HostCoreJobsTest.draw(pad, 0, 1, 2, 5, 8);
        // The unlock passes the link on to the main screen.
        Intent mainIntent = shadowOf(lock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        MainActivity main = Views.mainScreen(app, mainIntent);
        // The main screen opens its confirmation page for a result.
        StubSession.until(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult confirm = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MScanResultActivity.class.getName(), confirm.intent.getComponent().getClassName());
        MScanResultActivity page = Robolectric.buildActivity(MScanResultActivity.class, confirm.intent).setup().get();
        page.findViewById(R.id.pc_login_btn).performClick();
        // Confirming sends a request; the page closes once the answer comes.
        StubSession.until(page::isFinishing);
        // Hands the page's result back to the main screen as the system would.
        shadowOf(main).receiveResult(confirm.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Lets one second of delayed work run so the main screen can react and finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(main.isFinishing());
    }
}
