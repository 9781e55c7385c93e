package com.xiaomi.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.accountsdk.account.exception.NeedVerificationException;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.ui.AccountLoginActivity;
import com.xiaomi.passport.uicontroller.MiPassportLoginFuture;
import com.xiaomi.passport.uicontroller.MiPassportUIController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * P1: the Xiaomi sign-in as the host's Xiaomi logins drive it.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportJobsTest {

    @Test
    public void signInWithSecondStepStoresTheAccount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MiPassportUIController controller = MiPassportUIController.get(context);
        MiPassportLoginFuture.PasswordLoginFuture first = controller.loginByPassword(new PasswordLoginParams.Builder()
                .setUserId("worker.step2").setPassword("secret").setServiceId("mi_miren").build(), null);
        NeedVerificationException step2 = null;
        try {
            first.get();
        } catch (ExecutionException e) {
            try {
                first.interpretExecutionException(e);
            } catch (NeedVerificationException expected) {
                step2 = expected;
            }
        }
        assertNotNull(step2);

        AccountInfo info = controller.loginByStep2(new Step2LoginParams.Builder().setUserId(step2.getUserId())
                .setServiceId("mi_miren").setStep1Token(step2.getStep1Token()).setMetaLoginData(step2.getMetaLoginData())
                .setStep2code("123456").build(), null).get();
        controller.addOrUpdateAccountManager(info, null).get();

        MiAccountManager accounts = MiAccountManager.get(context);
        assertEquals("worker.step2", accounts.getXiaomiAccount().name);
        ServiceTokenResult token = accounts.getServiceToken(context, "mi_miren").get();
        assertEquals(info.getServiceToken(), token.serviceToken);
        assertTrue(accounts.removeXiaomiAccount(null, null).getResult());
        assertEquals(ServiceTokenResult.ErrorCode.ERROR_NO_ACCOUNT, accounts.getServiceToken(context, "mi_miren").get().errorCode);
    }

    /** P1 from the host: addAccount opens the sign-in screen and ends with the signed-in account. */
    @Test
    public void addAccountSignsInThroughTheLoginScreen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MiAccountManager accounts = MiAccountManager.get(host);
        Bundle options = new Bundle();
        options.putString("default_auth_provider", "ID_PSW_AUTH_PROVIDER");
        AccountManagerFuture<Bundle> future = accounts.addAccount("com.xiaomi", "mi_miren", null, options, host, null, null);

        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(AccountLoginActivity.class, started).setup().get();
        ((TextView) login.findViewById(R.id.et_account_name)).setText("worker");
        ((TextView) login.findViewById(R.id.et_account_password)).setText("secret123");
        login.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        Bundle result = future.getResult(5, TimeUnit.SECONDS);
        assertTrue(result.getBoolean("booleanResult"));
        assertEquals("worker", result.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertNotNull(accounts.getServiceToken(host, "mi_miren").get().serviceToken);
    }
}
