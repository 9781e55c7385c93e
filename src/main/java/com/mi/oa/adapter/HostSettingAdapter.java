/*
 * Feeds a settings list in a RecyclerView from a mixed list of model objects, each of which
 * reports an integer data type that picks one of five row layouts: text rows, blank spacers,
 * full-width lines, an exit row and an animation-screen switch. getItemViewType reads the type
 * from the model, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in
 * text for the text and exit rows. Text and exit rows send their clicks through this adapter's
 * onClick, which maps the view back to a position using the RecyclerView saved in
 * onAttachedToRecyclerView and hands the HostSettingModel to the registered listener. The
 * animation switch reads and writes the boolean preference "animationscreen" itself, with true as
 * the default.
 */
package com.mi.oa.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.entity.HostSettingAnimationScreenModel;
import com.mi.oa.entity.HostSettingModel;
import com.mi.oa.entity.UserListModel;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.views.HostSwitchButton;

import java.util.ArrayList;
import java.util.List;

public class HostSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final String TAG = "HostSettingAdapter";

    /**
     * The constructor replaces this with the caller's own list reference, so the adapter and the
     * caller share one list.
     */
    private List<Object> listModels = new ArrayList<>();
    private Context mContext;
    /**
     * These codes must match what the models return from getDataType, because getItemViewType
     * passes those values straight through as view types.
     */
    private static final int TYPE_ITEM_ONE  = 1;        //正常的数据类型
    private static final int TYPE_ITEM_TWO  = 2;        //空白分割线
    private static final int TYPE_ITEM_THREE = 3;       //全长度的灰色分割线
    private static final int TYPE_ITEM_FOUR = 4;        //退出登录
    private static final int TYPE_ITEM_ANIMATIONSCREEN = 5; //动画屏幕展示
    /**
     * Set in onAttachedToRecyclerView; onClick needs it to turn a clicked view into an adapter
     * position.
     */
    private RecyclerView mRecyclerView;
    /**
     * Also set through setOnItemClickListener; while it is null, row clicks do nothing.
     */
    public OnItemClickListener mOnItemClickListener = null;

    public HostSettingAdapter(Context mContext, List<Object> listModels) {
        this.mContext = mContext;
        this.listModels = listModels;
        LogUtil.d(TAG, "listmodels == " + listModels.toString());
    }


    /**
     * Only the text row and the exit row get this adapter as their click listener; spacer and line
     * rows take no clicks, and the animation row handles its own switch. A type code outside 1 to
     * 5 yields no holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM_ONE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_setting_item, parent, false);
            v.setOnClickListener(this);
            return new SettingItemViewHolder(v);
        } else if (viewType == TYPE_ITEM_TWO) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_boundary, parent, false);
            return new SettingBoundaryViewHolder(v);
        } else if (viewType == TYPE_ITEM_THREE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_full_line, parent, false);
            return new SettingLineViewHolder(v);
        } else if (viewType == TYPE_ITEM_FOUR) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_setting_exit_item, parent, false);
            v.setOnClickListener(this);
            return new SettingExitViewHolder(v);
        } else if (viewType == TYPE_ITEM_ANIMATIONSCREEN) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_animation_screen, parent, false);
            final HostSwitchButton mBtn = (HostSwitchButton) v.findViewById(R.id.openandclosesbtn);
            // The switch starts from the stored preference, which counts as on when nothing has
            // been saved yet.
            mBtn.setChecked(Utils.Preference.getBooleanPref(mContext, "animationscreen", true));
            mBtn.setEnabled(true);
            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles from the stored value rather than from the button's own state: a
                    // stored true is written as false and shown unchecked, and anything else
                    // becomes true and checked.
                    if (Utils.Preference.getBooleanPref(mContext, "animationscreen", true)) {
                        mBtn.setChecked(false);
                        Utils.Preference.setBooleanPref(mContext, "animationscreen", false);
                        LogUtil.d("tag", "false ===================");
                    } else {
                        mBtn.setChecked(true);
                        Utils.Preference.setBooleanPref(mContext, "animationscreen", true);
                        LogUtil.d("tag", "true ===================");
                    }

                }
            });
            return new SettinAnimationScreenHolder(v);
        } else {
            return null;
        }

    }


    /**
     * Only text and exit rows carry data to bind; the other holders are fixed layouts. Both bound
     * kinds cast the item to HostSettingModel, so those positions must hold that type.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SettingItemViewHolder) {
            String leftname = ((HostSettingModel) listModels.get(position)).getLeftString();
            // An empty left string leaves the label as it already is, including text from a
            // recycled row.
            if (!TextUtils.isEmpty(leftname)) {
                ((SettingItemViewHolder) viewHolder).left_name.setText(leftname);
            }

            String rightname = ((HostSettingModel) listModels.get(position)).getRightString();
            // The right label is set to GONE when empty so the row collapses it; every bind sets
            // visibility, because a recycled holder keeps the previous row's state.
            if (!TextUtils.isEmpty(rightname)) {
                ((SettingItemViewHolder) viewHolder).right_name.setVisibility(View.VISIBLE);
                ((SettingItemViewHolder) viewHolder).right_name.setText(rightname);
            } else {
                ((SettingItemViewHolder) viewHolder).right_name.setVisibility(View.GONE);
            }

        } else if (viewHolder instanceof SettingExitViewHolder) {
            String leftname = ((HostSettingModel) listModels.get(position)).getLeftString();
            if (!TextUtils.isEmpty(leftname)) {
                ((SettingExitViewHolder) viewHolder).tv_exit_name.setText(leftname);
            }
        } else if (viewHolder instanceof SettingBoundaryViewHolder) {


        } else if (viewHolder instanceof SettingLineViewHolder) {

        } else if (viewHolder instanceof SettinAnimationScreenHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // Evaluates to the list size, or zero for an empty list.
        return listModels.size() > 0 ? listModels.size() : 0;
    }

    /**
     * Three model classes supply their own type code; any other object falls back to a normal text
     * row, type 1.
     */
    @Override
    public int getItemViewType(int position) {
        LogUtil.d("llll", listModels.get(position).toString());
        if (listModels.get(position) instanceof HostSettingModel) {
            return ((HostSettingModel) listModels.get(position)).getDataType();
        } else if (listModels.get(position) instanceof UserListModel) {
            return ((UserListModel) listModels.get(position)).getDataType();
        } else if (listModels.get(position) instanceof HostSettingAnimationScreenModel) {
            return ((HostSettingAnimationScreenModel) listModels.get(position)).getDataType();
        } else {
            return TYPE_ITEM_ONE;
        }
    }


    /**
     * Holder for type 1 rows: a left label, an optional right label and an arrow image.
     */
    public static class SettingItemViewHolder extends RecyclerView.ViewHolder {
        public TextView left_name;//左边显示
        public TextView right_name;
        public ImageView item_next_image;//有小箭头

        public SettingItemViewHolder(View view) {
            super(view);
            item_next_image = (ImageView) view.findViewById(R.id.item_next_image);
            left_name = (TextView) view.findViewById(R.id.left_name);
            right_name = (TextView) view.findViewById(R.id.right_name);
            // Stays hidden until onBindViewHolder finds non-empty right text.
            right_name.setVisibility(View.GONE);
        }
    }

    public static class SettingExitViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_exit_name;//退出登录

        public SettingExitViewHolder(View view) {
            super(view);
            tv_exit_name = (TextView) view.findViewById(R.id.tv_exit_name);

        }
    }

    public static class SettingLineViewHolder extends RecyclerView.ViewHolder {

        public SettingLineViewHolder(View view) {
            super(view);
        }
    }

    public static class SettingBoundaryViewHolder extends RecyclerView.ViewHolder {

        public SettingBoundaryViewHolder(View view) {
            super(view);

        }
    }

    public static class SettinAnimationScreenHolder extends RecyclerView.ViewHolder {

        public SettinAnimationScreenHolder(View view) {
            super(view);

        }
    }

    /**
     * A view that is no longer laid out gives NO_POSITION and the click is dropped. Only items
     * whose data type is 1 or 4 reach the listener, together with their position and model.
     */
    @Override
    public void onClick(View v) {
        if (null != mOnItemClickListener) {
            int viewPos = mRecyclerView.getChildAdapterPosition(v);
            if (viewPos == RecyclerView.NO_POSITION) {
                return;
            }
            if (((HostSettingModel) (listModels.get(viewPos))).getDataType() == TYPE_ITEM_ONE || ((HostSettingModel) (listModels.get(viewPos))).getDataType() == TYPE_ITEM_FOUR) {
                mOnItemClickListener.onItemClick(v, viewPos, (HostSettingModel) (listModels.get(viewPos)));
            }


        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so onClick can look up positions, since the click callback receives only the view.
        mRecyclerView = recyclerView;
    }


    /**
     * 自定义接口，用于RecyclerView内部view的点击
     */
    public interface OnItemClickListener {
        /**
         * Receives the clicked row view, its adapter position and its model.
         */
        void onItemClick(View view, int position, HostSettingModel hostSettingModel);
    }

    /**
     * 对外部提供自己的点击事件监听setter
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
