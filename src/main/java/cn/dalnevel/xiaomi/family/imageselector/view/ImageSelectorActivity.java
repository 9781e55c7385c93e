/*
 * Opens the album picker as soon as it is created, in single or multiple choice as set by the
 * extras that start wrote. It then finishes with the chosen paths under REQUEST_OUTPUT and
 * RESULT_OK, or with RESULT_CANCELED. The caller reads the result in onActivityResult under
 * REQUEST_IMAGE.
 */
package cn.dalnevel.xiaomi.family.imageselector.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

/**
 * Picks up to maxSelectNum images with the album and returns their paths as "outputList"
 * (request code 66).
 */
public class ImageSelectorActivity extends AppCompatActivity {

    public static final int REQUEST_IMAGE = 66;
    public static final String REQUEST_OUTPUT = "outputList";
    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;

    private static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    private static final String EXTRA_SELECT_MODE = "SelectMode";
    private static final String EXTRA_SHOW_CAMERA = "ShowCamera";

    /**
     * maxSelectNum, mode and isShow are written as extras; the result comes back to activity with
     * request code REQUEST_IMAGE.
     */
    public static void start(Activity activity, int maxSelectNum, int mode, boolean isShow, boolean enablePreview, boolean enableCrop) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(EXTRA_SELECT_MODE, mode);
        intent.putExtra(EXTRA_SHOW_CAMERA, isShow);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to 9 images, multiple choice and, below, a shown camera.
        int max = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
        boolean single = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTIPLE) == MODE_SINGLE;
        Action<ArrayList<AlbumFile>> onResult = new Action<ArrayList<AlbumFile>>() {
            @Override
            public void onAction(@NonNull ArrayList<AlbumFile> result, boolean withOriginalImage) {
                ArrayList<String> paths = new ArrayList<>();
                for (AlbumFile file : result) {
                    // The full path when the original image is asked for, otherwise the thumbnail
                    // path; the order follows the album's result list.
                    paths.add(withOriginalImage ? file.getPath() : file.getThumbPath());
                }
                setResult(RESULT_OK, new Intent().putExtra(REQUEST_OUTPUT, paths));
                // Finishing right after setResult returns the paths to the caller at once.
                finish();
            }
        };
        Action<String> onCancel = new Action<String>() {
            @Override
            public void onAction(@NonNull String result, boolean withOriginalImage) {
                // A cancelled album still finishes this activity, so the caller gets
                // RESULT_CANCELED with no data.
                setResult(RESULT_CANCELED);
                finish();
            }
        };
        boolean camera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        // Single choice ignores max; multiple choice caps the selection at it.
        if (single) {
            Album.image((Context) this).singleChoice().camera(camera).onResult(onResult).onCancel(onCancel).start();
        } else {
            Album.image((Context) this).multipleChoice().selectCount(max).camera(camera).onResult(onResult).onCancel(onCancel).start();
        }
    }
}
