/*
 * Builds a vertical LinearLayout with the title bar on top and, below it, the view made by
 * BaseFragment's onCreateView, which fills the rest of the height. While building, it looks up the
 * bar's four views, sends back-button taps to the activity's onBackPressed, and prepares a
 * PopupWindow whose list is filled from getPopupStringArrayList. A menu tap opens that window only
 * if the list has items. The view fields stay null until onCreateView runs, which is why the
 * setters check for null, and onDestroyView closes the pop-up.
 */
package com.mi.oa.lib.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mi.oa.lib.common.R;
import com.mi.oa.lib.common.adapter.BaseDataAdapter;
import com.mi.oa.lib.common.model.BaseMenuEntity;

import java.util.ArrayList;

/**
 * BaseFragment under a title bar: a back button, the title, a menu button that opens a pop-up
 * list of the items getPopupStringArrayList() gives, and a layout for extra buttons beside it.
 */
public abstract class BaseTitleBarFragment extends BaseFragment {

    /**
     * Set in onCreateView; before that they are null, and the public setters then do nothing.
     */
    private View mTitleBar;
    private ImageView mBackButton;
    private TextView mTitleTv;
    private ImageView mMenuButton;
    private LinearLayout mExtendsMenuLayout;
    private PopupWindow mPopupWindow;
    private ListView mPopupListView;

    /**
     * Layout of the title bar; it holds host_titlebar_back, host_titlebar_title, host_titlebar_menu
     * (ImageView) and host_titlebar_extends_menu (LinearLayout).
     */
    protected int getTitleBarLayoutId() {
        return R.layout.host_title_bar;
    }

    /**
     * Items of the menu button's pop-up list; none by default.
     */
    protected ArrayList<BaseMenuEntity> getPopupStringArrayList() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is made first, so that createContentView (run by super) can use it.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // root is passed so the bar gets LinearLayout layout params, but it is not attached here;
        // the next line adds it explicitly.
        mTitleBar = inflater.inflate(getTitleBarLayoutId(), root, false);
        root.addView(mTitleBar);
        mBackButton = mTitleBar.findViewById(R.id.host_titlebar_back);
        mTitleTv = mTitleBar.findViewById(R.id.host_titlebar_title);
        mMenuButton = mTitleBar.findViewById(R.id.host_titlebar_menu);
        mExtendsMenuLayout = mTitleBar.findViewById(R.id.host_titlebar_extends_menu);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached, so a late tap does nothing.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        // Must run after mMenuButton is found, because initPopupWindow sets the button's
        // visibility.
        initPopupWindow(inflater);
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is null when getPopupStringArrayList gave null, and the count is 0
                // for an empty list; in both cases the tap does nothing.
                if (mPopupListView.getAdapter() != null && mPopupListView.getAdapter().getCount() > 0) {
                    mPopupWindow.showAsDropDown(mMenuButton);
                }
            }
        });
        View content = super.onCreateView(inflater, container, savedInstanceState);
        // A height of 0 with weight 1 makes the content take all the height the title bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private void initPopupWindow(LayoutInflater inflater) {
        Context context = inflater.getContext();
        mPopupWindow = new PopupWindow(context);
        // The width is fixed from a dimension resource, and the height wraps the list's rows.
        mPopupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.host_menu_item_width));
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.host_main_popup_bg));
        // Being focusable, together with the background set above, lets the back key and a touch
        // outside the window close it.
        mPopupWindow.setFocusable(true);
        // No parent is passed, because the content's parent will be the PopupWindow.
        View view = inflater.inflate(R.layout.host_view_main_popup, null);
        mPopupWindow.setContentView(view);
        mPopupListView = view.findViewById(R.id.main_popup_listview);
        ArrayList<BaseMenuEntity> menuList = getPopupStringArrayList();
        // When the list is null, the menu button keeps the visibility set in the title bar layout.
        if (menuList != null) {
            PopupMenuAdapter adapter = new PopupMenuAdapter(context);
            mPopupListView.setAdapter(adapter);
            // Setting data after setAdapter triggers notifyDataSetChanged, so the list shows the
            // items right away.
            adapter.updateData(menuList);
            mMenuButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Closes the window before the view goes away, so it cannot outlive the button it is
        // anchored to.
        dismissPopupWindow();
        super.onDestroyView();
    }

    public View getTitleBar() {
        return mTitleBar;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    public View getMenuButton() {
        return mMenuButton;
    }

    /**
     * Room in the title bar, left of the menu button, for a screen's own buttons.
     */
    public View getExtendsMenuLayout() {
        return mExtendsMenuLayout;
    }

    public ListView getPopupListView() {
        return mPopupListView;
    }

    protected void dismissPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setTitle(int resId) {
        if (mTitleTv != null) {
            mTitleTv.setText(resId);
        }
    }

    public void setTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    /**
     * Shows (true) or hides (false) the back button.
     */
    public void setBackButtonEnable(boolean enable) {
        if (mBackButton != null) {
            mBackButton.setVisibility(enable ? View.VISIBLE : View.GONE);
            mBackButton.setEnabled(enable);
        }
    }

    /**
     * Shows (true) or hides (false) the menu button.
     */
    public void setMenuButtonEnable(boolean enable) {
        if (mMenuButton != null) {
            mMenuButton.setVisibility(enable ? View.VISIBLE : View.GONE);
            mMenuButton.setEnabled(enable);
        }
    }

    /**
     * Shows the menu button with the given image.
     */
    public void setMenuButtonImg(int resId) {
        if (mMenuButton != null) {
            mMenuButton.setImageResource(resId);
            // Choosing an image both shows and enables the button.
            setMenuButtonEnable(true);
        }
    }

    /**
     * Rows of the pop-up list: each new row comes from the menu item layout, and every bind,
     * recycled rows included, sets both the name and the icon.
     */
    private static class PopupMenuAdapter extends BaseDataAdapter<BaseMenuEntity> {

        PopupMenuAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(Context context, BaseMenuEntity data, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.host_main_menu_item, parent, false);
        }

        @Override
        public void bindView(View view, int position, BaseMenuEntity data) {
            ((TextView) view.findViewById(R.id.main_menu_item_name)).setText(data.getName());
            ((ImageView) view.findViewById(R.id.main_menu_item_icon))
                    .setImageDrawable(ContextCompat.getDrawable(mContext, data.getIcon()));
        }
    }
}
