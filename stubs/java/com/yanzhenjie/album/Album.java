// Stand-in for the app's fork of the Album picker (com.yanzhenjie.album): the served 2.1.3 build needs the android.support libraries and lacks the fork's API (Action as a class with the original-image flag, menuButtonString); this picks images through the system picker.
package com.yanzhenjie.album;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class Album {

    private static AlbumConfig sAlbumConfig;

    public static void initialize(AlbumConfig albumConfig) {
        if (sAlbumConfig == null) {
            sAlbumConfig = albumConfig;
        }
    }

    public static AlbumConfig getAlbumConfig() {
        return sAlbumConfig;
    }

    public static ImageMultipleWrapper image(Context context) {
        return new ImageMultipleWrapper(context);
    }

    /**
     * Options of one image selection; start() opens the picker and hands the chosen files to the
     * result action.
     */
    public static class ImageMultipleWrapper {
        private final Context context;
        private int selectCount = Integer.MAX_VALUE;
        private Action<ArrayList<AlbumFile>> result;
        private Action<String> cancel;

        ImageMultipleWrapper(Context context) {
            this.context = context;
        }

        public ImageMultipleWrapper multipleChoice() {
            return this;
        }

        public ImageMultipleWrapper singleChoice() {
            selectCount = 1;
            return this;
        }

        /**
         * The system picker offers the camera where the device has one.
         */
        public ImageMultipleWrapper camera(boolean camera) {
            return this;
        }

        public ImageMultipleWrapper selectCount(int count) {
            selectCount = count;
            return this;
        }

        /**
         * The system picker lays out its own grid.
         */
        public ImageMultipleWrapper columnCount(int count) {
            return this;
        }

        /**
         * The system picker labels its own confirm button.
         */
        public ImageMultipleWrapper menuButtonString(String text) {
            return this;
        }

        public ImageMultipleWrapper onResult(Action<ArrayList<AlbumFile>> action) {
            result = action;
            return this;
        }

        /**
         * Told when the user leaves the picker without choosing.
         */
        public ImageMultipleWrapper onCancel(Action<String> action) {
            cancel = action;
            return this;
        }

        public void start() {
            AlbumPickActivity.sPending = result;
            AlbumPickActivity.sCancel = cancel;
            Intent intent = new Intent(context, AlbumPickActivity.class);
            intent.putExtra(AlbumPickActivity.EXTRA_LIMIT, selectCount);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
