package com.mi.oa.lib.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.mi.oa.lib.common.locale.LocaleUtils;
import com.mi.oa.lib.common.mioa.pictureselector.viewer.SelectPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs of the shared library, as the running app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class LibCommonJobsTest {

    /**
     * The language choice is kept through the multi-process preferences provider, so every
     * process reads the same value; clearing it falls back to "auto".
     */
    @Test
    public void languageChoiceIsKeptThroughTheMultiProcessProvider() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(LocaleUtils.LANGUAGE_AUTO, LocaleUtils.getCurrentLanguage(context));

        LocaleUtils.saveCurrentLanguage(context, LocaleUtils.LANGUAGE_ENGLISH);
        assertEquals(LocaleUtils.LANGUAGE_ENGLISH, LocaleUtils.getCurrentLanguage(context));

        LocaleUtils.saveCurrentLanguage(context, "");
        assertEquals(LocaleUtils.LANGUAGE_AUTO, LocaleUtils.getCurrentLanguage(context));
    }

    /**
     * The picture picker opens with the number of pictures it allows on its OK button.
     */
    @Test
    public void picturePickerOpensWithTheAllowedCount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPictureActivity.class)
                .putExtra(SelectPictureActivity.INTENT_MAX_NUM, 3);
        SelectPictureActivity activity = Robolectric.buildActivity(SelectPictureActivity.class, intent).setup().get();

        Button ok = activity.findViewById(R.id.select_picture_btn_ok);
        assertEquals("完成0/3", ok.getText().toString());
    }
}
