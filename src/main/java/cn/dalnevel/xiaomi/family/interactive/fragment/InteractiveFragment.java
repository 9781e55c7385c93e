/*
 * Hosts two tabs under a sliding tab strip: a question list built with type 1 at index 0 and a
 * topic list at index 1. Both pages live in the child fragment manager. A menu pop-up opens the
 * publish page or the user's own list, and a search button opens the search screen. The index
 * order is shared by the titles, the fragments array and every getCurrentItem check.
 * refreshAndBackTop and onActivityReenter forward work to the list page only when it is the
 * current page.
 */
package cn.dalnevel.xiaomi.family.interactive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.entity.UserResultInfo;
import cn.dalnevel.xiaomi.family.global.FamilyConstant;
import cn.dalnevel.xiaomi.family.interactive.activity.InteractiveSearchActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.MyInteractiveListActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.PublishInteractiveNewActivity;
import cn.dalnevel.xiaomi.family.interactive.adapter.InteractivePagerAdapter;
import cn.dalnevel.xiaomi.family.utils.UserCacheManager;
import cn.dalnevel.xiaomi.family.view.InteractiveMenuPopWindow;
import cn.dalnevel.xiaomi.family.view.slidingtab.PagerSlidingTabStrip;

/**
 * 问答-发现Fragment
 */

public class InteractiveFragment extends Fragment {
    private View rootView;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private Fragment[] fragments;
    private ImageView btMenu;
    private ImageView btSearch;

    private FragmentManager childFragManager;
    private InteractiveListFragment mInteractiveListFragment;
    private TopicFragment mTopicFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached across onCreateView calls, so the pager and child fragments are built
        // only once per fragment instance.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_interactive, container, false);
        childFragManager = getChildFragmentManager();
        // initView must run first, because init and initListener use the views it looks up.
        initView();
        init();
        initListener();

        return rootView;
    }

    private void initView() {
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_list);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs_title);
        btSearch = (ImageView) rootView.findViewById(R.id.img_right_search);
        btMenu = (ImageView) rootView.findViewById(R.id.img_right_menu);
    }

    private void init() {
        CharSequence titles[] = {getString(R.string.family_discovery), getString(R.string.family_topic)};
        mInteractiveListFragment = new InteractiveListFragment();
        Bundle bundle = new Bundle();
        // The list page reads "type" from its arguments. This host always sends 1.
        bundle.putInt("type", 1);
        mInteractiveListFragment.setArguments(bundle);
        mTopicFragment = new TopicFragment();
        // The array order must match titles and the index checks below: 0 is the list page and 1
        // is the topic page.
        fragments = new Fragment[]{mInteractiveListFragment, mTopicFragment};
        InteractivePagerAdapter mPagerAdapter = new InteractivePagerAdapter(childFragManager, titles, fragments);
        viewPager.setAdapter(mPagerAdapter);

        // The strip is bound after the adapter is set, so it can read the page titles.
        tabStrip.setViewPager(viewPager);
    }

    private void initListener() {
        btMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow(btMenu);
            }
        });
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), InteractiveSearchActivity.class));
            }
        });
    }

    /**
     * Only the list page at index 0 supports refresh-and-scroll-to-top. On the topic page the call
     * has no effect.
     */
    public void refreshAndBackTop() {
        int current = viewPager.getCurrentItem();
        if (current == 0) {
            mInteractiveListFragment.refreshAndBackTop();
        } else {
            current = viewPager.getCurrentItem();
        }
    }

    public void showPopWindow(View view) {
        InteractiveMenuPopWindow.OnMenuClickListener menuClick = new InteractiveMenuPopWindow.OnMenuClickListener() {
            @Override
            public void onPublishInteractiveClick() {
                Intent publishIntent = new Intent(getActivity(), PublishInteractiveNewActivity.class);
                // The activity is started from the current child page, so the publish page's
                // result is delivered to that child's onActivityResult, not to this fragment.
                if (viewPager.getCurrentItem() == 0) {
                    mInteractiveListFragment.startActivityForResult(publishIntent, FamilyConstant.GO_PUBLISH_PAGE_REQUEST_CODE);
                } else if (viewPager.getCurrentItem() == 1) {
                    mTopicFragment.startActivityForResult(publishIntent, FamilyConstant.GO_PUBLISH_PAGE_REQUEST_CODE);
                }
            }

            @Override
            public void onMyInteractiveClick() {
                // Without a cached user, nothing happens. Otherwise the user's username and name
                // are passed as extras.
                UserResultInfo user = UserCacheManager.getUser(getActivity());
                if (user != null) {
                    Intent intent = new Intent(getActivity(), MyInteractiveListActivity.class);
                    intent.putExtra("username", user.username);
                    intent.putExtra("name", user.name);
                    startActivity(intent);
                }
            }
        };
        new InteractiveMenuPopWindow(getContext(), menuClick).showWindow(view);
    }

    /**
     * Forwarded only when the list page is shown and exists.
     */
    public void onActivityReenter(Activity activity, int resultCode) {
        if (viewPager.getCurrentItem() == 0 && mInteractiveListFragment != null) {
            mInteractiveListFragment.onActivityReenter(activity, resultCode);
        }
    }
}
