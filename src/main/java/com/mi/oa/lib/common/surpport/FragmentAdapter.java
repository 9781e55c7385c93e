/*
 * Serves pages to a FragmentPagerAdapter from a FragmentFactory, which supplies both the page
 * count and each page, and remembers every created fragment by position.
 */
package com.mi.oa.lib.common.surpport;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.util.SparseArray;

/**
 * 为FragmentPagerAdapter封装的Adapter
 *
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private FragmentFactory fragmentFactory;
    private SparseArray<Fragment> fragmentSparseArray = new SparseArray<>();

    public FragmentAdapter(FragmentManager fm, FragmentFactory fragmentFactory) {
        super(fm);
        this.fragmentFactory = fragmentFactory;
    }

    @Override
    public int getCount() {
        return fragmentFactory.getFragmentCount();
    }

    @Override
    public Fragment getItem(int position) {
        // Each position's fragment is created once and then reused; entries are never removed, so
        // a factory whose count shrinks leaves old fragments cached.
        Fragment fragment = fragmentSparseArray.get(position);
        if (fragment == null) {
            fragment = fragmentFactory.createFragment(position);
            fragmentSparseArray.put(position, fragment);
        }
        return fragment;
    }

    public interface FragmentFactory {
        Fragment createFragment(int position);

        int getFragmentCount();
    }
}
