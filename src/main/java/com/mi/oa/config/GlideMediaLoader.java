/*
 * Bridges the Album picker's image loading to Glide. Both overloads bind a Glide request to the
 * ImageView's own context, so loading follows that view's lifecycle.
 */
package com.mi.oa.config;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

public class GlideMediaLoader implements AlbumLoader {

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        // Album files are loaded through their path string.
        Glide.with(imageView.getContext())
            .load(albumFile.getPath())
            .into(imageView);
    }

    @Override
    public void load(ImageView imageView, String s) {
        // Used when the picker hands over a plain path or URL string instead of an AlbumFile.
        Glide.with(imageView.getContext())
            .load(s)
            .into(imageView);
    }
}
