/*
 * Serves a fixed array of fragments to a view pager and pairs each page with the title at the same
 * index.
 */
package cn.dalnevel.xiaomi.family.interactive.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of fixed fragments with their tab titles.
 */
public class InteractivePagerAdapter extends FragmentPagerAdapter {

    /**
     * Must hold at least as many titles as there are fragments, because the page count comes from
     * fragments and each title is read at the same index.
     */
    private final CharSequence[] titles;
    private final Fragment[] fragments;

    public InteractivePagerAdapter(FragmentManager fm, CharSequence[] titles, Fragment[] fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
