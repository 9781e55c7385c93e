/*
 * Screen for rearranging apps between a home section and an other section, shown as one
 * four-column grid. getBundle flattens the two lists from the activity's intent into mAllData
 * (home title, home entities, divider, other title, other entities), and both taps and long-press
 * drags reorder that shared list in place. On finish, checkIfChange compares the entities flagged
 * as first page against the original home list; if anything differs, getSortData posts the new id
 * lists to the server. The screen then waits for a "mainRefreshFinished" event before closing.
 * EventBus registration in createContentView is paired with unregistration in onDestroy.
 */
package com.mi.oa.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.utils.DensityUtil;

import com.android.volley.VolleyError;
import com.mi.oa.R;
import com.mi.oa.adapter.MorePluginsAdapter;
import com.mi.oa.entity.EventMessage;
import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.DensityUtils;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.ToastUtils;
import com.mi.oa.util.ButtonUtils;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.util.SpacesItemDecoration;
import com.mi.oa.widget.TouchableFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreEditFragment extends BaseNewModuleFragment implements MorePluginsAdapter.OnItemClickListener, MorePluginsAdapter.OnItemLongClickListener {
    private static final String TAG = MoreEditFragment.class.getName();

    /**
     * Inflated layout; initView and the network callbacks look up child views through it.
     */
    private View mContentView;
    private ImageView mFakeView;

    /**
     * True only between a long press and the following ACTION_UP/CANCEL; the root touch listener
     * returns it, so touches are consumed only while dragging.
     */
    private boolean enableDrag = false;
    private RecyclerView mRecyclerView;
    private MorePluginsAdapter mAdapter;

    /**
     * Original home list from the intent; it is never reordered, so checkIfChange can compare
     * against it.
     */
    private List<BaseBoardEntity> mHomeData;
    private List<Object> mOtherData;
    /**
     * Flat adapter list mixing Map headers and BaseBoardEntity items; all moves mutate this list
     * directly.
     */
    private List<Object> mAllData;

    private TextView mEditorBtn;

    /**
     * Running counts adjusted by taps; mHomeDataSize stops the last home app from being moved out.
     */
    private int mHomeDataSize;
    private int mOtherDataSize;

    private TouchableFrameLayout mRoot;

    private View mTouchedView;
    private int mTouchDownPosition;

    /**
     * Grid position of the pressed item when the drag began, used once to compute the finger
     * offset.
     */
    private float mDragViewOriginX;
    private float mDragViewOriginY;
    /**
     * mDx/mDy hold the finger-to-view offset from the first move event, so the ghost keeps the
     * spot where it was grabbed.
     */
    private boolean isSaveOffset = false;
    private float mDx = 0;
    private float mDy = 0;

    /**
     * Vertical scroll accumulated from onScrolled deltas, reset to zero in initView and handed to
     * the adapter for hit-testing.
     */
    public static float mScrollY;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_more_plugins_edit, null);
        EventBus.getDefault().register(this);
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's monitor and detaches the adapter before dropping the EventBus
        // subscription that createContentView made.
        mAdapter.unRegisterPluginMonitor();
        mRecyclerView.setAdapter(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getBundle must run first because initView builds the adapter over mAllData.
        getBundle();
        initView();
    }

    private void initView() {
        mRecyclerView = mContentView.findViewById(R.id.rv_main);
        mFakeView = mContentView.findViewById(R.id.iv_fake);
        mRoot = mContentView.findViewById(R.id.root);
        initRootTouchListener();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dip2px(4)));
        mAdapter = new MorePluginsAdapter(getActivity(), mAllData, MorePluginsAdapter.Type.TYPE_EDITOR_HOME);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.registerPluginMonitor();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        // Starts at zero because the grid is freshly laid out; later dy values are summed so the
        // drag hit-test can map screen coordinates to content coordinates.
        mScrollY = 0;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollY = mScrollY + dy;
                LogUtil.d(TAG, "mScrollY=" + mScrollY);
            }
        });

        setMenuButtonEnable(false);
        setTitle(R.string.all_app);
        mEditorBtn = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mEditorBtn.setLayoutParams(layoutParams);
        mEditorBtn.setText(this.getResources().getString(R.string.more_plugin_finish));
        mEditorBtn.setTextSize(16);
        mEditorBtn.setTextColor(getActivity().getResources().getColor(R.color.jump_plugin_title_black));
        mEditorBtn.setGravity(Gravity.CENTER);
        mEditorBtn.setPadding(0, 0, DensityUtil.dip2px(getActivity(), 16), 0);
        // Adds the "finish" text button to the right end of the title bar's extension area.
        LinearLayout extendsLayout = (LinearLayout) getExtendsMenuLayout();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) extendsLayout.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        extendsLayout.setGravity(Gravity.RIGHT);
        extendsLayout.addView(mEditorBtn);
        mEditorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()){
                    return;
                }

                // Only sends a sort request when the home section actually changed; otherwise it
                // simply closes with a fade.
                if (checkIfChange()){
                    getSortData();
                }else{
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.fast_anim_fade_in, R.anim.fast_anim_fade_out);
                }
            }
        });
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back leaves without saving any rearrangement.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.fast_anim_fade_in, R.anim.fast_anim_fade_out);
            }
        });
    }

    /**
     * Collects first-page entities in their current grid order and reports a change if the set
     * differs in size or members, or if any position holds a different object reference than the
     * original list.
     */
    private boolean checkIfChange() {
        List<BaseBoardEntity> currentData = new ArrayList<>();
        for (Object o : mAllData) {
            if (o instanceof BaseBoardEntity && ((BaseBoardEntity) o).isFirstPage()){
                currentData.add((BaseBoardEntity) o);
            }
        }
        if (currentData.size()!=mHomeData.size()||!currentData.containsAll(mHomeData)){
            return  true;
        }else{//首页应用相同，检查顺序是否发生变化
            for (int i = 0; i < currentData.size(); i++) {
                if (currentData.get(i)!=mHomeData.get(i)){
                    return  true;
                }
            }
            return false;
        }
    }

    /**
     * Hides the content while saving; it is shown again either by onError or by the
     * refresh-finished event.
     */
    private void getSortData() {
        setContentShown(false);
        StringBuilder homeList = new StringBuilder();
        StringBuilder otherList = new StringBuilder();
        for (Object o : mAllData) {
            if (o instanceof BaseBoardEntity && ((BaseBoardEntity) o).isFirstPage()) {
                // Ids are comma-joined with a trailing comma; home ids 3 and 7 become "3,7,".
                homeList.append(((BaseBoardEntity) o).getId() + ",");
            } else if (o instanceof BaseBoardEntity && !((BaseBoardEntity) o).isFirstPage()) {
                otherList.append(((BaseBoardEntity) o).getId() + ",");
            }
        }
        String url = MainApiHelper.getEditorMore();
        Map<String, String> params = new HashMap<>();
        params.put("home", homeList.toString());
        params.put("other", otherList.toString());
        LogUtil.d(TAG, "homeList=" + homeList.toString());
        LogUtil.d(TAG, "otherList=" + otherList.toString());

        VolleyRequest.requestPost(getActivity(), url, TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    // Code 1 means success; the "refresh" event asks other screens to reload, and
                    // this one closes only when their "mainRefreshFinished" event arrives.
                    if (code == 1) {
                        LogUtil.d(TAG, "排序请求成功" + jsonObject.toString());
                        EventBus.getDefault().post(new EventMessage("refresh"));
                    } else {
                        mContentView.findViewById(R.id.ll_more_nonet).setVisibility(View.VISIBLE);
                        handleCodeError(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError volleyError) {
                setContentShown(true);
                handleError(volleyError);
                mContentView.findViewById(R.id.ll_more_nonet).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * High priority and main-thread delivery; closes this screen, then posts a bitmap of the root
     * layout with a "starAnimation" event for the next screen to animate.
     */
    @Subscribe(priority = 1000, threadMode = ThreadMode.MAIN)
    public void onMorePluginsFragmentRefreshed(EventMessage message) {
        if ("mainRefreshFinished".equals(message.getMsg())) {
            setContentShown(true);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fast_anim_fade_in, R.anim.fast_anim_fade_out);
            EventMessage eventMessage = new EventMessage("starAnimation");
            mRoot.buildDrawingCache();
            Bitmap bitmap = mRoot.getDrawingCache();
            eventMessage.setData(bitmap);
            EventBus.getDefault().post(eventMessage);
        }
    }

    /**
     * Reads both lists from the intent extras and builds the flat grid list; home entities are
     * flagged first page because that flag, not their position, is what checkIfChange and
     * getSortData read.
     */
    private void getBundle() {
        Bundle bundle = getActivity().getIntent().getExtras();
        mHomeData = (List<BaseBoardEntity>) bundle.getSerializable("homeData");
        mOtherData = (ArrayList<Object>) bundle.getSerializable("otherData");
        mHomeDataSize = mHomeData.size();
        mOtherDataSize = mOtherData.size();
        for (BaseBoardEntity baseBoardEntity : mHomeData) {
            baseBoardEntity.setFirstPage(true);
        }
        mAllData = new ArrayList<>();
        Map<String, String> homeTitle = new HashMap<>();
        homeTitle.put("pluginsType", getResources().getString(R.string.title_home_app));
        mAllData.add(homeTitle);
        mAllData.addAll(mHomeData);
        // Divider marker located later by getDividerPosition; the "pluginsType" key also
        // distinguishes headers from app entities.
        Map<String, String> divider = new HashMap<>();
        divider.put("pluginsType", "divider");
        mAllData.add(divider);
        Map<String, String> otherTitle = new HashMap<>();
        otherTitle.put("pluginsType", getResources().getString(R.string.title_other_app));
        mAllData.add(otherTitle);
        mAllData.addAll(mOtherData);
    }

    @Override
    public void onResume() {
        super.onResume();
        setContentShown(true);
    }

    @Override
    public void onItemClick(View view, int position, boolean toOther) {
        if (ButtonUtils.isFastDoubleClick(-1, 350)) {
            return;
        }
        // Keeps at least one app on the home section.
        if (toOther && mHomeDataSize == 1) {
            ToastUtils.showToast(getActivity(), "首页应用至少保留一个");
            return;
        }
        if (toOther) {
            mHomeDataSize--;
            mOtherDataSize++;
        } else {
            mHomeDataSize++;
            mOtherDataSize--;
        }
        int dividerPosition = getDividerPosition();
        int destPosition = moveData(position, dividerPosition, toOther);
        ImageView imageView = view.findViewById(R.id.iv_icon);
        // Swaps the badge: apps now in the other section show add, home apps show delete.
        imageView.setImageResource(toOther ? R.mipmap.add : R.mipmap.delete);
        mAdapter.notifyItemMoved(position, destPosition);
        // notifyItemMoved animates the single move; the full refresh 300 ms later rebinds every
        // cell so headers and badges match the new list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        }, 300);
    }

    /**
     * Index of the last divider map, or -1 if none; getBundle adds exactly one.
     */
    private int getDividerPosition() {
        int dividerIndex = -1;
        for (int i = 0; i < mAllData.size(); i++) {
            Object object = mAllData.get(i);
            if (object instanceof Map && "divider".equals(((Map) object).get("pluginsType"))) {
                dividerIndex = i;
            }
        }
        return dividerIndex;
    }

    /**
     * Moves an entity to the start of the other section or to the end of the home section and
     * updates its first-page flag. With title 0, A 1, B 2, C 3, divider 4, other title 5, X 6:
     * moving B gives dest 5; after removal the other title sits at 4, so B lands right after it.
     * Moving X gives dest 4; X is removed from after the divider, so inserting at 4 puts it just
     * before the divider.
     */
    private int moveData(int position, int dividerIndex, boolean toOther) {
        Object o = mAllData.get(position);
        BaseBoardEntity e = (BaseBoardEntity) o;
        int destPosition;
        if (toOther) {
            destPosition = dividerIndex + 1;
            e.setFirstPage(false);
        } else {
            destPosition = dividerIndex;
            e.setFirstPage(true);
        }
        mAllData.remove(e);
        mAllData.add(destPosition, o);
        return destPosition;
    }

    @Override
    public void onItemLongClick(View view, int position, boolean isLongClick) {
        if (!isLongClick) {
            return;
        }
        LogUtil.d(TAG, "准备拖拽：position=" + position);
        showFakeView(view, position);
    }

    /**
     * Starts a drag: renders the pressed cell into mFakeView at the same coordinates, hides the
     * real cell, and lets the root frame receive touches.
     */
    private void showFakeView(View v, int position) {
        mRoot.setCanTouch(true);
        enableDrag = true;
        mTouchDownPosition = position;
        mTouchedView = v;
        mTouchedView.setDrawingCacheEnabled(true);
        // Destroying first forces a fresh bitmap, so a recycled cell does not show an earlier
        // item's image.
        mTouchedView.destroyDrawingCache();
        mTouchedView.buildDrawingCache();
        Bitmap bmp = mTouchedView.getDrawingCache();

        mFakeView.setImageBitmap(bmp);
        mFakeView.setX(v.getX());
        mFakeView.setY(v.getY());
        mFakeView.setVisibility(View.VISIBLE);
        mTouchedView.setVisibility(View.INVISIBLE);
        mDragViewOriginX = v.getX();
        mDragViewOriginY = v.getY();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRootTouchListener() {
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // The offset is taken on the first move only. With the view at (100, 200)
                        // and the first move at (130, 250), mDx is 30 and mDy is 50, so a finger
                        // at (160, 300) places the ghost at (130, 250).
                        if (!isSaveOffset) {
                            mDx = event.getX() - mDragViewOriginX;
                            mDy = event.getY() - mDragViewOriginY;
                            isSaveOffset = true;
                        }
                        mFakeView.setX(event.getX() - mDx);
                        mFakeView.setY(event.getY() - mDy);
                        // The adapter maps the pointer and scroll offset to a list index; -1, or
                        // the index already held, means no reorder.
                        int position = mAdapter.checkPosition(event.getX(), event.getY(), mScrollY);
                        LogUtil.d(TAG, "position=" + position);
                        if (position != -1 && position != mTouchDownPosition) {
                            mAdapter.notifyItemMoved(mTouchDownPosition, position);
                            // Keeps mAllData in step with the animated move, and then tracks the
                            // dragged item at its new index for the next move.
                            Object o = mAllData.get(mTouchDownPosition);
                            mAllData.remove(o);
                            mAllData.add(position, o);
                            mTouchDownPosition = position;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Ends the drag on release or cancel: restores the real cell, hides the
                        // ghost, and clears the offset so the next drag measures it again.
                        enableDrag = false;
                        mRoot.setCanTouch(false);
                        mFakeView.setVisibility(View.GONE);
                        mTouchedView.setVisibility(View.VISIBLE);
                        mDragViewOriginX = mDragViewOriginY = 0;
                        isSaveOffset = false;
                        break;
                    default:
                        break;
                }
                return enableDrag;
            }
        });
    }

}
