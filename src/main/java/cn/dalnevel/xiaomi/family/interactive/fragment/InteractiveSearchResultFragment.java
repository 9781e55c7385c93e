/*
 * Shows search results for one keyword in two tabbed pages, discovery at index 0 and topics at
 * index 1. Each page is a SearchResultListFragment whose arguments hold its index and the keyword.
 * The keyword comes from the Bundle built by generateArguments. When the fragment is recreated,
 * pages already restored in the child manager are found by tag and reused, and new pages are built
 * only when none is found. A later search submitted from the host goes to onEditorAction, which
 * passes the new keyword to both pages.
 */
package cn.dalnevel.xiaomi.family.interactive.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseFragment;
import cn.dalnevel.xiaomi.family.interactive.adapter.InteractivePagerAdapter;
import cn.dalnevel.xiaomi.family.view.slidingtab.PagerSlidingTabStrip;

public class InteractiveSearchResultFragment extends BaseFragment {
    /**
     * The argument key under which generateArguments stores the keyword and initData reads it.
     */
    public static final String BUNDLE_KEY_RESULT_KEYWORD = "key.result.keyword";

    private PagerSlidingTabStrip mTabTitleView;
    private ViewPager mViewPager;
    private FragmentManager mChildFragmentManager;
    private SearchResultListFragment mDiscoveryFragment;
    private SearchResultListFragment mTopicsFragment;
    private String mKeyword;

    /**
     * Builds the arguments for this fragment. A null keyword is stored as given.
     */
    public static @androidx.annotation.NonNull
    Bundle generateArguments(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_RESULT_KEYWORD, keyword);
        return bundle;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {
        // Later onCreateView calls return the cached view, so the pages are not rebuilt.
        if (null != rootView) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_interactive_search_result, container, false);
        mChildFragmentManager = getChildFragmentManager();

        // initData runs first, because the pages' arguments are built from mKeyword in initViews.
        initData();
        initViews();

        return rootView;
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            mKeyword = bundle.getString(BUNDLE_KEY_RESULT_KEYWORD);
        }
    }

    private void initViews() {
        mTabTitleView = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs_title);
        mTabTitleView.setFadeEnabled(false);
        // mViewPager must be assigned before findPage, because the page tags include its view id.
        mViewPager = (ViewPager) rootView.findViewById(R.id.fragment_view_pager);
        CharSequence[] titles = {getString(R.string.family_discovery),
            getString(R.string.family_topic)};
        // Pages restored by the child manager are reused by the pager, so keep those.
        mDiscoveryFragment = findPage(0);
        if (null == mDiscoveryFragment) {
            mDiscoveryFragment = new SearchResultListFragment();
            mDiscoveryFragment.setArguments(SearchResultListFragment.generateArguments(
                0, mKeyword));
        }
        mTopicsFragment = findPage(1);
        if (null == mTopicsFragment) {
            mTopicsFragment = new SearchResultListFragment();
            mTopicsFragment.setArguments(SearchResultListFragment.generateArguments(
                1, mKeyword));
        }
        Fragment[] fragments = {mDiscoveryFragment, mTopicsFragment};
        InteractivePagerAdapter pagerAdapter = new InteractivePagerAdapter(mChildFragmentManager,
            titles, fragments);
        mViewPager.setAdapter(pagerAdapter);
        mTabTitleView.setViewPager(mViewPager);
    }

    /**
     * Looks up a restored page by the tag "android:switcher:<pager id>:<position>". Pages
     * registered under any other tag are not found, and anything that is not a
     * SearchResultListFragment gives null.
     */
    private SearchResultListFragment findPage(int position) {
        Fragment fragment = mChildFragmentManager.findFragmentByTag(
            "android:switcher:" + mViewPager.getId() + ":" + position);
        return fragment instanceof SearchResultListFragment
            ? (SearchResultListFragment) fragment : null;
    }

    /**
     * Called by the host when a search is submitted from the keyboard.
     */
    public void onEditorAction(String keyword, TextView textView, int actionId, KeyEvent event) {
        int position = mViewPager.getCurrentItem();
        // mKeyword is updated, but the existing pages' arguments keep the keyword they were built
        // with.
        mKeyword = keyword;
        // Both pages must exist. Before onCreateView has built them the call only stores the
        // keyword.
        if (null != mDiscoveryFragment && null != mTopicsFragment) {
            if (position == 0) {
                // Only the page on screen shows the refreshing indicator, but both pages receive
                // the new keyword.
                mDiscoveryFragment.setRefreshing();
            } else {
                mTopicsFragment.setRefreshing();
            }
            mDiscoveryFragment.onEditorAction(keyword, textView, actionId, event);
            mTopicsFragment.onEditorAction(keyword, textView, actionId, event);
        }
    }
}
