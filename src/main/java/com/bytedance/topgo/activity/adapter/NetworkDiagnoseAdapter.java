/*
 * Shows a network diagnosis run as a list with one row per check. Each row is drawn in one of
 * these states: running with a looping loading animation, stopped by interruption, passed, not
 * diagnosed, or failed. A failed public or private network check also gets a nested list under its
 * row with the failing entries. The results list is shared with callers. The setItem overloads
 * update its entries in place or replace the list, and setInterrupted changes how unfinished rows
 * look. None of these notify the RecyclerView, so a refresh has to be triggered afterwards for the
 * change to appear.
 */
package com.bytedance.topgo.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.topgo.base.diagnose.CheckPrivateNetworkItem;
import com.bytedance.topgo.base.diagnose.CheckPublicNetworkItem;
import com.bytedance.topgo.base.diagnose.DiagnoseCheckType;
import com.bytedance.topgo.base.diagnose.DiagnoseItemResult;
import com.bytedance.topgo.base.diagnose.DiagnoseResultType;
import com.bytedance.topgo.base.diagnose.IItemResult;
import com.bytedance.topgo.bean.DiagnoseNetworkItem;
import com.mi.oa.R;

import java.util.List;
import java.util.Objects;

import unnamed.Logger2;

public class NetworkDiagnoseAdapter extends RecyclerView.Adapter<NetworkDiagnoseAdapter.DiagnoseHolder> {
    private Context ctx;
    /**
     * Held by reference; the setItem overloads change its entries through copyFrom or swap in
     * another list.
     */
    private List<DiagnoseItemResult> diagnoseItemResults;
    /**
     * Read only while binding rows whose check has not finished.
     */
    private boolean isInterrupted = false;

    public NetworkDiagnoseAdapter(Context ctx, List<DiagnoseItemResult> diagnoseItemResults) {
        this.ctx = ctx;
        this.diagnoseItemResults = diagnoseItemResults;
    }

    private int positionMap(DiagnoseItemResult diagnoseItemResult) {
        return diagnoseItemResult.getType().ordinal() % 5;
    }

    /**
     * Gives the description shown while a check is still running. Each listed check type has its
     * own text, and any other type falls back to a default string.
     */
    private String getDefaultItemDesp(DiagnoseItemResult diagnoseItemResult) {
        switch (diagnoseItemResult.getType()) {
            case NET_CHECK:
                return ctx.getString(R.string.diagnose_check_net_desp);
            case VPN_CHECK:
                return ctx.getString(R.string.diagnose_check_vpn_desp);
            case PROXY_CHECK:
                return ctx.getString(R.string.diagnose_proxy_access_desp);
            case PUBLIC_NETWORK_CHECK:
                return ctx.getString(R.string.diagnose_public_network_access_desp);
            case PRIVATE_NETWORK_CHECK:
                return ctx.getString(R.string.diagnose_private_network_access_desp);
            case ACCESS_SELFCHECK:
                return ctx.getString(R.string.diagnose_selfcheck_access_desp);
            case DNS_SELFCHECK:
                return ctx.getString(R.string.diagnose_selfcheck_dns_desp);
            default:
                return ctx.getString(R.string.diagnose_item_desp_default);
        }
    }

    private void setItem(DiagnoseHolder holder, DiagnoseItemResult diagnoseItemResult) {
        String label = diagnoseItemResult.getType().getTypeName(ctx);
        // Both unchecked branches hide the not-diagnosed text and the nested result list, because
        // a recycled holder may still show them from an earlier bind.
        if (!diagnoseItemResult.isChecked) {
            holder.tvNotDiagnose.setVisibility(View.GONE);
            holder.rvResult.setVisibility(View.GONE);
            // After an interruption, an unfinished row stops its animation and shows the low-risk
            // icon, the interrupt text and a fixed label color in place of the running state.
            if (isInterrupted) {
                holder.iv_status_loading.clearAnimation();
                holder.iv_status_loading.setVisibility(View.GONE);
                holder.iv_status.setVisibility(View.VISIBLE);
                holder.iv_status.setImageResource(R.drawable.risk_low);
                // Clearing the foreground removes the cover drawable that the running state lays
                // over the row.
                holder.cover.setForeground(null);
                holder.tv_label.setText(label);
                holder.tv_desp.setText(ctx.getString(R.string.diagnose_item_desp_interrupt));
                holder.tv_label.setTextColor(Color.parseColor("#FFFFBA30"));
            } else {
                holder.tv_label.setText(label);
                holder.tv_label.setTextColor(Color.parseColor("#FF1D2129"));
                holder.tv_desp.setText(getDefaultItemDesp(diagnoseItemResult));
                holder.tv_desp.setTextColor(Color.parseColor("#FFAFB4BB"));
                holder.iv_status.setVisibility(View.GONE);
                holder.iv_status_loading.setVisibility(View.VISIBLE);
                holder.cover.setForeground(ctx.getDrawable(R.drawable.cover_diagnose_item));
                // The animation is cleared and restarted from progress 0 on every bind, so a
                // rebound row loops the loading animation from its start.
                holder.iv_status_loading.clearAnimation();
                holder.iv_status_loading.setAnimation(R.raw.loading);
                holder.iv_status_loading.setProgress(0f);
                holder.iv_status_loading.loop(true);
                holder.iv_status_loading.playAnimation();
            }
        } else {
            // Checked rows start from a shared base (animation stopped, cover removed, result
            // message shown, status icon visible), and each result branch below then adjusts it.
            holder.iv_status_loading.clearAnimation();
            holder.cover.setForeground(null);
            holder.tv_label.setText(label);
            holder.tv_desp.setText(diagnoseItemResult.getMsg());
            holder.iv_status_loading.setVisibility(View.GONE);
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.tvNotDiagnose.setVisibility(View.GONE);
            if (diagnoseItemResult.getResult() == DiagnoseResultType.ITEM_SUCCESS) {
                holder.iv_status.setImageResource(R.drawable.risk_ok);
                holder.tv_label.setTextColor(Color.parseColor("#FF1D2129"));
                holder.rvResult.setVisibility(View.GONE);
            } else if (diagnoseItemResult.getResult() == DiagnoseResultType.ITEM_NOT_DIAGNOSE){
                holder.rvResult.setVisibility(View.GONE);
                holder.tvNotDiagnose.setVisibility(View.VISIBLE);
                holder.iv_status.setVisibility(View.GONE);
            } else {
                // Any result other than success or not-diagnosed is drawn as a failure with the
                // high-risk icon.
                holder.iv_status.setImageResource(R.drawable.risk_high);
                holder.tv_label.setTextColor(Color.parseColor("#FFF53F3F"));
                if (diagnoseItemResult.getType() == DiagnoseCheckType.PUBLIC_NETWORK_CHECK
                        || diagnoseItemResult.getType() == DiagnoseCheckType.PRIVATE_NETWORK_CHECK) {
                    holder.rvResult.setVisibility(View.VISIBLE);
                    // A new nested adapter is made on each bind, so the failed list follows the
                    // entry's current info.
                    NetworkDiagnoseItemAdapter adapter = new NetworkDiagnoseItemAdapter();
                    IItemResult result = diagnoseItemResult.getInfo();
                    // If the info is neither result class, nothing is submitted. If getFailList
                    // returns null, requireNonNull throws, the error is logged, and the nested
                    // adapter is still attached without a submitted list.
                    try {
                        if (result instanceof CheckPublicNetworkItem.DiagnoseResultPublicNetwork) {
                            List<DiagnoseNetworkItem> failList = ((CheckPublicNetworkItem.DiagnoseResultPublicNetwork)result).getFailList();
                            Objects.requireNonNull(failList);
                            adapter.submitList((List) failList);
                        } else if (result instanceof CheckPrivateNetworkItem.DiagnoseResultPrivateNetwork){
                            List<DiagnoseNetworkItem> failList = ((CheckPrivateNetworkItem.DiagnoseResultPrivateNetwork)result).getFailList();
                            Objects.requireNonNull(failList);
                            adapter.submitList((List) failList);
                        }
                    } catch (Exception e) {
                        Logger2.logError("NetworkDiagnoseAdapter", "show network failed list error", e);
                    }

                    holder.rvResult.setAdapter(adapter);
                } else {
                    holder.rvResult.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return diagnoseItemResults.size();
    }

    public void setInterrupted(boolean isInterrupted) {
        this.isInterrupted = isInterrupted;
    }

    @Override
    public void onBindViewHolder(@NonNull DiagnoseHolder holder, int position) {
        DiagnoseItemResult diagnoseItemResult = diagnoseItemResults.get(position);
        setItem(holder, diagnoseItemResult);
    }

    @NonNull
    @Override
    public DiagnoseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diagnose_process, parent, false);
        return new DiagnoseHolder(view);
    }

    /**
     * Copies the new values into the first entry with the same check type. If no entry matches,
     * nothing changes.
     */
    public void setItem(DiagnoseItemResult diagnoseItemResult) {
        for (DiagnoseItemResult item : diagnoseItemResults) {
            if (item.getType() == diagnoseItemResult.getType()) {
                item.copyFrom(diagnoseItemResult);
                break;
            }
        }
    }

    /**
     * The index must be inside the list, or get throws IndexOutOfBoundsException.
     */
    public void setItem(int index, DiagnoseItemResult diagnoseItemResult) {
        diagnoseItemResults.get(index).copyFrom(diagnoseItemResult);
    }

    /**
     * Swaps in the given list by reference, so later changes made to that list are seen here.
     */
    public void setItem(List<DiagnoseItemResult> mItems) {
        diagnoseItemResults = mItems;
    }

    public static class DiagnoseHolder extends RecyclerView.ViewHolder {
        public TextView tv_label;
        public TextView tv_desp;
        public ImageView iv_status;
        public LottieAnimationView iv_status_loading;
        public FrameLayout cover;
        public RecyclerView rvResult;
        public TextView tvNotDiagnose;

        public DiagnoseHolder(@NonNull View itemView) {
            super(itemView);
            tv_label = itemView.findViewById(R.id.tv_label);
            tv_desp = itemView.findViewById(R.id.tv_desp);
            iv_status = itemView.findViewById(R.id.iv_status);
            iv_status_loading = itemView.findViewById(R.id.iv_status_loading);
            cover = itemView.findViewById(R.id.cover_frame);
            rvResult = itemView.findViewById(R.id.rv_result);
            tvNotDiagnose = itemView.findViewById(R.id.tv_not_diagnose);
        }
    }
}
