// Stand-in picker screen of the Album fork (see Album.java): asks the system picker for images, copies each chosen one into the app's cache and returns them, at most the requested count.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AlbumPickActivity extends Activity {

    static final String EXTRA_LIMIT = "limit";
    private static final int REQUEST_PICK = 1;
    static Action<ArrayList<AlbumFile>> sPending;
    static Action<String> sCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // The system picker can only be asked for one image or many, not an exact count as the
            // fork's picker takes, so the requested limit is applied when the results come back.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_LIMIT, 1) > 1);
            startActivityForResult(Intent.createChooser(pick, null), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Action<ArrayList<AlbumFile>> action = sPending;
        Action<String> cancel = sCancel;
        sPending = null;
        sCancel = null;
        boolean picked = false;
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && action != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            int limit = getIntent().getIntExtra(EXTRA_LIMIT, Integer.MAX_VALUE);
            ArrayList<AlbumFile> files = new ArrayList<>();
            for (Uri uri : uris) {
                if (files.size() >= limit) {
                    break;
                }
                String path = copyToCache(uri, files.size());
                if (path != null) {
                    files.add(new AlbumFile(path));
                }
            }
            if (!files.isEmpty()) {
                picked = true;
                // The original-image flag is always true here, as the system picker offers no such
                // choice; the fork reports that flag with its result.
                action.onAction(files, true);
            }
        }
        if (!picked && cancel != null) {
            cancel.onAction("cancelled", false);
        }
        finish();
    }

    private String copyToCache(Uri uri, int index) {
        File dir = new File(getCacheDir(), "album");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
