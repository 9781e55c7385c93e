/*
 * Shows a list of board entries as a four-column grid through HomeBoardAdapter, which is given
 * mDataList itself. setData replaces that list's contents in place, and the shared list is what
 * the adapter reads. The item click listener must be set before the view is created, because
 * initView hands it to the adapter only once. getWaveView finds the on-screen view of an entry by
 * plugin id. onDestroyView unregisters the adapter's plugin monitor and removes the adapter once
 * the list leaves the window.
 */
package com.mi.oa.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mi.oa.R;
import com.mi.oa.adapter.HomeBoardAdapter;
import com.mi.oa.lib.common.model.BaseBoardEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeBoardFragment extends Fragment {
    public static final String TAG = "com.mi.oa.fragment.HomeBoardFragment";
    private RecyclerView mRecyclerView;
    private HomeBoardAdapter mAdapter;
    /**
     * Stored by setOnItemClickListener and passed to the adapter only in initView, so setting it
     * after onCreateView does not reach the adapter.
     */
    private HomeBoardAdapter.OnItemClickListener mOnItemClickListener;


    /**
     * The same list instance is given to the adapter, so setData and getData act on the adapter's
     * data directly. No change notification is sent from this class.
     */
    private List<BaseBoardEntity> mDataList = new ArrayList<>();

    public void setOnItemClickListener(HomeBoardAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_board, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_home_board);

        mAdapter = new HomeBoardAdapter(getActivity(), mDataList);
        // Paired with unRegisterPluginMonitor in onDestroyView.
        mAdapter.registerPluginMonitor();

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Keeps up to eight recycled views of view type 0, about two rows of the four-column grid.
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 8);

        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
        // Turns off change animations so that updated items rebind without a cross-fade.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        mAdapter.setOnItemClickListener(mOnItemClickListener);
    }



    public void setData(List<BaseBoardEntity> data) {
        mDataList.clear();
        mDataList.addAll(data);
    }

    // Returns the progress view of the last item with the given plugin id, or of the first item if none matches
    public View getWaveView(String pluginId) {
        int i = 0;
        // The loop does not stop at a match, so a later match overrides an earlier one. For
        // example, ids [a, b, a] searched for "a" give index 2, and an id with no match gives
        // index 0.
        for (int index = 0; index < mDataList.size(); index++) {
            if (mDataList.get(index).getPluginId().equals(pluginId)) {
                i = index;
            }
        }
        // findViewByPosition returns null for a position that is not currently laid out, and the
        // method then returns null.
        View view = mRecyclerView.getLayoutManager().findViewByPosition(i);
        if (view != null) {
            return view.findViewById(R.id.wave_progress_bar);
        }

        return null;
    }

    public List<BaseBoardEntity> getData() {
        return mDataList;
    }

    @Override
    public void onDestroyView() {
        // The null check covers a destroy without initView having created the adapter.
        if (mAdapter != null)
            mAdapter.unRegisterPluginMonitor();
        // Drop the adapter only once the list has left the window
        mRecyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mRecyclerView.setAdapter(null);
            }
        });
        super.onDestroyView();
    }

    /**
     * Adds bottom padding of space to the first four positions, which form the top row of the
     * four-column grid, and zero padding to the rest. For example, positions 0–3 get space and
     * position 4 gets 0. It sets the item view's padding and leaves outRect unchanged.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);
            if (pos > 3) {
                view.setPadding(0, 0, 0, 0);
            } else {
                view.setPadding(0, 0, 0, space);
            }
        }
    }
}
