package com.mi.oa.lib.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mi.oa.lib.common.R;

import cn.dalnevel.xiaomi.family.http.RxFragment;

/**
 * Fragment that shows a progress indicator until its content is shown, and an empty view (text
 * and icon) in place of the content when there is nothing to show. Being an RxFragment, it ends
 * the requests bound to it when it goes away.
 */
public abstract class ProgressFragment extends RxFragment {

    private View mProgressContainer;
    private ViewGroup mContentContainer;
    private TextView mEmptyView;
    private View mContentView;
    private boolean mContentShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.host_fragment_progress, container, false);
        mProgressContainer = root.findViewById(R.id.host_progress_container);
        mContentContainer = root.findViewById(R.id.host_content_container);
        mEmptyView = root.findViewById(R.id.host_empty_view);
        mContentShown = false;
        return root;
    }

    @Override
    public void onDestroyView() {
        mContentShown = false;
        mProgressContainer = mContentContainer = null;
        mEmptyView = null;
        mContentView = null;
        super.onDestroyView();
    }

    /**
     * The container the content view is put in; it exists from onCreateView on.
     */
    public ViewGroup getContentContainer() {
        return mContentContainer;
    }

    public void setContentView(View view) {
        if (mContentContainer == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (mContentView != null) {
            mContentContainer.removeView(mContentView);
        }
        mContentContainer.addView(view, 0);
        mContentView = view;
    }

    /**
     * Shows the content (true) or the progress indicator (false).
     */
    public void setContentShown(boolean shown) {
        if (mProgressContainer == null || mContentContainer == null || mContentShown == shown) {
            return;
        }
        mContentShown = shown;
        mProgressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
        mContentContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the empty view (true) in place of the content view, or the content view (false).
     */
    public void setContentEmpty(boolean isEmpty) {
        if (mEmptyView == null) {
            return;
        }
        if (mContentView != null) {
            mContentView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    public void setEmptyText(CharSequence text) {
        if (mEmptyView != null) {
            mEmptyView.setText(text);
        }
    }

    /**
     * Empty text with an icon above it.
     */
    public void setEmptyText(CharSequence text, int iconResId) {
        if (mEmptyView != null) {
            mEmptyView.setText(text);
            mEmptyView.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }
    }
}
