/*
 * Shows a fixed list of prepared ImageViews as ViewPager pages. Each page object is the ImageView
 * itself: it is added to the container when instantiated and removed when destroyed, which is why
 * isViewFromObject only needs an identity check.
 */
package com.mi.oa.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class SplashAdapter extends PagerAdapter {

    private List<ImageView> splashList = new ArrayList<>();

    public SplashAdapter(List<ImageView> splashList) {
        this.splashList = splashList;
    }

    @Override
    public int getCount() {
        return splashList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public ImageView instantiateItem(ViewGroup container, int position) {
        // The same view instance is used for a position every time it is instantiated; no new view
        // is created.
        ImageView imageView = splashList.get(position);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
