/*
 * Boots the app under Robolectric as a launcher tap would on a fresh install, with phone-state and
 * storage permissions granted, and checks that the splash screen first starts the guide page.
 */
package com.mi.oa;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.mi.oa.activity.GuidePageActivity;
import com.mi.oa.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    @Test
    public void freshInstallStartsAndGoesToTheGuide() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the Application the manifest declares, so this confirms the app's
        // own class was used.
        assertTrue(app instanceof MainApplication);
        // The grants come before the activity is built, since setup() runs creation and resume in
        // one call.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Takes the first activity the splash started and removes it from the shadow's queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
    }
}
