package com.xiaomi.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.accountsdk.account.exception.NeedVerificationException;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.uicontroller.MiPassportLoginFuture;
import com.xiaomi.passport.uicontroller.MiPassportUIController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutionException;

/**
 * P1: the Xiaomi sign-in as the host's Xiaomi login drives it.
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
}
