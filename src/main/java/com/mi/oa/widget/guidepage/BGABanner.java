/*
 * Each setData call stores the resource ids and installs a new adapter. Each page is a new
 * centre-cropped ImageView that fills the pager; it is added when the pager instantiates the page
 * and removed when the pager destroys it.
 */
package com.mi.oa.widget.guidepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager of full-screen guide pictures, one page per image resource.
 */
public class BGABanner extends ViewPager {

    /**
     * Never null: it starts empty and a null input becomes an empty array, so getCount and
     * getPageCount return 0 instead of failing.
     */
    private int[] mResIds = new int[0];

    public BGABanner(Context context) {
        super(context);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int[] resIds) {
        // The caller's array is kept as is, not copied.
        mResIds = resIds == null ? new int[0] : resIds;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mResIds.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself, so an identity comparison is
                // enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(mResIds[position]);
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The object is the ImageView that instantiateItem returned for this page.
                container.removeView((View) object);
            }
        });
    }

    public int getPageCount() {
        return mResIds.length;
    }
}
