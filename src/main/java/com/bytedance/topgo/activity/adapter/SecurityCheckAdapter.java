/*
 * Shows a list of security check items in a RecyclerView, one row per item. An unchecked item
 * shows its title, a default description and a looping loading animation. A checked item shows a
 * status icon and a title color chosen by its risk level. onCreateViewHolder inflates a row and
 * its holder looks up the four views once, and onBindViewHolder passes the item at each position
 * to setItem. The item list is shared by reference: setItemChecked changes an item in place, and
 * setSecurityCheckResult swaps the whole list and redraws every row.
 */
package com.bytedance.topgo.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.topgo.bean.SecurityCheckItemBean;
import com.mi.oa.R;

import java.util.List;

public class SecurityCheckAdapter extends RecyclerView.Adapter<SecurityCheckAdapter.securityCheckViewHolder> {

    private Context ctx;
    /**
     * Holds the caller's list as is, not a copy, so changes the caller makes to it show up here.
     */
    private List<SecurityCheckItemBean> securityCheckList;

    public SecurityCheckAdapter(Context ctx, List<SecurityCheckItemBean> securityCheckList) {
        this.ctx = ctx;
        this.securityCheckList = securityCheckList;
    }

    // 设置风险元素
    private void setItem(securityCheckViewHolder holder, SecurityCheckItemBean item) {

        // loading,等待检测
        if (!item.isChecked) {

            // Rows are recycled, so each branch sets the text, both colors and both icon
            // visibilities; a holder that last showed a result would otherwise keep its stale icon
            // and colors.
            holder.tv_label.setText(item.title);
            holder.tv_label.setTextColor(Color.parseColor("#FF1D2129"));
            holder.tv_desp.setText(ctx.getString(R.string.security_check_item_desp_default));
            holder.tv_desp.setTextColor(Color.parseColor("#FFAFB4BB"));
            holder.iv_status.setVisibility(View.GONE);
            holder.iv_status_loading.setVisibility(View.VISIBLE);
            // The animation is reset and its progress set to 0 before play, so a reused row starts
            // the loop from the beginning.
            holder.iv_status_loading.clearAnimation();
            holder.iv_status_loading.setAnimation(R.raw.loading);
            holder.iv_status_loading.setProgress(0);
            holder.iv_status_loading.loop(true);
            holder.iv_status_loading.playAnimation();

        } else {

            // Stops the loading animation before the view is hidden, since this holder may have
            // been looping while the item was unchecked.
            holder.iv_status_loading.clearAnimation();
            holder.tv_label.setText(item.title);
            holder.tv_desp.setText(item.desp);
            holder.iv_status_loading.setVisibility(View.GONE);
            holder.iv_status.setVisibility(View.VISIBLE);
            // Result 1, 2 and 3 map to the low, medium and high icons; any other value, such as 0
            // or 4, falls to default and shows the no-risk icon with a lighter description color.
            switch (item.result) {

                // 低风险
                case 1:
                    holder.iv_status.setImageResource(R.drawable.risk_low);
                    holder.tv_label.setTextColor(Color.parseColor("#FFFFAA00"));
                    holder.tv_desp.setTextColor(Color.parseColor("#FF333333"));
                    break;

                // 中等风险
                case 2:
                    holder.iv_status.setImageResource(R.drawable.risk_medium);
                    holder.tv_label.setTextColor(Color.parseColor("#FFFF7340"));
                    holder.tv_desp.setTextColor(Color.parseColor("#FF333333"));
                    break;

                // 高等风险
                case 3:
                    holder.iv_status.setImageResource(R.drawable.risk_high);
                    holder.tv_label.setTextColor(Color.parseColor("#FFCC2929"));
                    holder.tv_desp.setTextColor(Color.parseColor("#FF333333"));
                    break;

                // 没有风险
                default:
                    holder.iv_status.setImageResource(R.drawable.risk_ok);
                    holder.tv_label.setTextColor(Color.parseColor("#FF59B377"));
                    holder.tv_desp.setTextColor(Color.parseColor("#FF999999"));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return securityCheckList.size();
    }

    // 设置当前风险元素是否检测完毕
    public void setItemChecked(int pos, boolean isChecked) {
        // Changes only the flag on the shared item and does not notify, so a row already on screen
        // keeps its old look until it is bound again; an out-of-range pos throws
        // IndexOutOfBoundsException from List.get.
        securityCheckList.get(pos).isChecked = isChecked;
    }

    // 更新风险元素数据
    public void setSecurityCheckResult(List<SecurityCheckItemBean> item) {
        // Replaces the list reference, and notifyDataSetChanged makes every visible row bind again
        // from the new list.
        securityCheckList = item;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item gets a different id if it moves in the list.
        return position;
    }

    @Override
    @NonNull
    public securityCheckViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies the layout params, and attachToRoot is false because RecyclerView
        // adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_security_check, parent, false);
        securityCheckViewHolder viewHolder = new securityCheckViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull securityCheckViewHolder holder, int position) {
        // 设置风险元素
        SecurityCheckItemBean item = securityCheckList.get(position);
        // 设置风险元素
        setItem(holder, item);
    }

    /**
     * Caches the row's views so that binding does not call findViewById each time.
     */
    public static class securityCheckViewHolder extends RecyclerView.ViewHolder {

        // 风险元素图标
        public ImageView iv_status;

        // 风险元素标题
        public TextView tv_label;

        // 风险元素描述
        public TextView tv_desp;

        // 风险元素检测中图标
        public LottieAnimationView iv_status_loading;

        public securityCheckViewHolder(@NonNull View v) {

            super(v);

            tv_label = v.findViewById(R.id.tv_label);
            tv_desp = v.findViewById(R.id.tv_desp);
            iv_status = v.findViewById(R.id.iv_status);
            iv_status_loading = v.findViewById(R.id.iv_status_loading);
        }
    }
}
