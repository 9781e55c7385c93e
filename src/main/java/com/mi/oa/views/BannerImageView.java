package com.mi.oa.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Banner picture that records whether its image has finished loading (the home banner shades a
 * page only once its picture is there).
 */
public class BannerImageView extends AppCompatImageView {

    public boolean isLoaded;

    public BannerImageView(Context context) {
        super(context);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
