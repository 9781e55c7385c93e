package com.mi.oa.lib.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;

import com.mi.oa.lib.common.locale.LocaleUtils;
import com.mi.oa.lib.common.mioa.pictureselector.viewer.SelectPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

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

    /** A picture of the gallery, as the media store holds it; returns its content URI. */
    private static Uri addPicture(ContentResolver resolver) {
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "plan.jpg");
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
    }

    private static String pathOf(ContentResolver resolver, Uri uri) {
        Cursor row = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        String path = row.getString(0);
        row.close();
        return path;
    }

    /**
     * The grid shows the camera and file tiles, then every picture of the gallery, the first one
     * included; a picture ticked there is returned by OK.
     */
    @Test
    public void firstPictureOfTheGalleryIsChosenInTheGrid() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String path = pathOf(resolver, addPicture(resolver));
        SelectPictureActivity activity = Robolectric.buildActivity(SelectPictureActivity.class).setup().visible().get();
        GridView grid = activity.findViewById(R.id.select_picture_gridview);

        grid.getChildAt(2).findViewById(R.id.check).performClick();
        activity.findViewById(R.id.select_picture_btn_ok).performClick();

        assertEquals(Collections.singletonList(path),
                shadowOf(activity).getResultIntent().getStringArrayListExtra(SelectPictureActivity.INTENT_SELECTED_PICTURE));
    }

    /**
     * A file picked through the picker's file tile comes back as the picker's result, by the path
     * the media store keeps for the content URI that the chooser returns.
     */
    @Test
    public void fileChosenInThePickerIsReturnedByItsPath() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri picked = addPicture(resolver);
        SelectPictureActivity activity = Robolectric.buildActivity(SelectPictureActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.select_picture_gridview);
        grid.performItemClick(null, 1, 1);

        ShadowActivity picker = shadowOf(activity);
        picker.receiveResult(picker.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));

        assertEquals(Activity.RESULT_OK, picker.getResultCode());
        assertEquals(Collections.singletonList(pathOf(resolver, picked)),
                picker.getResultIntent().getStringArrayListExtra(SelectPictureActivity.INTENT_SELECTED_PICTURE));
    }
}
