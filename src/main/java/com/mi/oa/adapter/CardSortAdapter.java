/*
 * Shows a sortable card list with a fixed header at adapter position 0 and one row per
 * CardSortEntity after it, so list index = adapter position - 1. Each row shows a localized title,
 * a checkbox for entities that allow one and are not stuck, and is hidden while its entity is
 * marked as moving. User actions go to one shared AdapterListener: long clicks report the adapter
 * position, which includes the header, while checkbox changes report the list index.
 */
package com.mi.oa.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.entity.CardSortEntity;
import com.mi.oa.lib.common.locale.LocaleUtils;

import java.util.List;
import java.util.Locale;

public class CardSortAdapter extends RecyclerView.Adapter
{

    private Context mContext;
    private List<CardSortEntity> mList;

    /**
     * Position 0 gets this type; every other position gets TYPE_NORMAL.
     */
    private static final int TYPE_HEADER = 1; // 此处为头布局
    private static final int TYPE_NORMAL = 0; // 此处为正常itemview

    /**
     * onCheckedChanged calls this without a null check, so it must be set before a user can toggle
     * a checkbox.
     */
    AdapterListener mOnItemLongClickListener;

    public CardSortAdapter(Context context, List<CardSortEntity> list)
    {
        mContext = context;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType comes from getItemViewType, so only position 0 gets the header holder.
        if (viewType == TYPE_HEADER)
        {
            return new CardSortHeaderholder(
                    LayoutInflater.from(mContext).inflate(R.layout.adapter_card_sort_header, parent, false));
        }
        else
        {
            return new CardSortViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_card_sort, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The header holder has nothing to bind.
        if (holder instanceof CardSortViewHolder)
        {
            // position 0 is the header, so list items are shifted by one
            if(position != 0){
                final int finalPosition = position-1;
                CardSortViewHolder cardholder = (CardSortViewHolder)holder;
                // The English title is used when the app language setting is "english" or the
                // system locale is English; otherwise the default title is used.
                String title = "english".equals(LocaleUtils.getCurrentLanguage(MainApplication.getContext()))
                        || Locale.ENGLISH.getLanguage().equals(LocaleUtils.getSystemLocale().getLanguage())
                                ? mList.get(finalPosition).getTitleEn() : mList.get(finalPosition).getTitle();
                cardholder.mTitle.setText(title);
                // The checkbox is shown only for entities that are not stuck and have hasCheckBox
                // set.
                cardholder.mCheckBox.setVisibility(
                        !mList.get(finalPosition).isStick() && mList.get(finalPosition).isHasCheckBox() ? View.VISIBLE : View.GONE);
                
                // The listener is removed first so that setChecked on a recycled row does not fire
                // the listener left by an earlier binding with that row's old position.
                cardholder.mCheckBox.setOnCheckedChangeListener(null);
                cardholder.mCheckBox.setChecked(mList.get(finalPosition).isChecked());
                // Stuck entries are dimmed to half opacity.
                cardholder.mTitle.setAlpha(mList.get(finalPosition).isStick() ? 0.5f : 1);
                
                // A row whose entity is moving keeps its space but is not drawn.
                if(mList.get(finalPosition).isMoving()){
                    holder.itemView.setVisibility(View.INVISIBLE);
                }else{
                    holder.itemView.setVisibility(View.VISIBLE);
                }
                
                // The listener is attached after the checked state is restored, so it reports only
                // changes made afterward; finalPosition is the list index, e.g. adapter position 3
                // reports 2.
                cardholder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        mOnItemLongClickListener.onCheckedChange(finalPosition, isChecked);
                    }
                });
            }
            
        }
    }

    @Override
    public int getItemCount()
    {
        // One extra slot for the header, so an empty list still shows the header.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            // 第一个item应该加载Header
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * The long-click listener is attached once per holder and reads getLayoutPosition at click
     * time, so it stays correct after rows move; that value counts the header, so list index is
     * one less.
     */
    class CardSortViewHolder extends RecyclerView.ViewHolder
    {
        TextView mTitle;
        CheckBox mCheckBox;

        public CardSortViewHolder(View itemView)
        {
            super(itemView);
            mTitle = (TextView)itemView.findViewById(R.id.tv_title);
            mCheckBox = (CheckBox)itemView.findViewById(R.id.cb_op);
            itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    if (mOnItemLongClickListener != null)
                    {
                        mOnItemLongClickListener.onLongClick(getLayoutPosition(), v);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    class CardSortHeaderholder extends RecyclerView.ViewHolder
    {

        public CardSortHeaderholder(View itemView)
        {
            super(itemView);
        }

    }

    public void setOnItemLongClickListener(AdapterListener listener)
    {
        this.mOnItemLongClickListener = listener;
    }

    /**
     * Callbacks for row long clicks and checkbox changes; the two report positions on different
     * bases, as noted above.
     */
    public interface AdapterListener
    {
        public void onLongClick(int position, View view);

        public void onCheckedChange(int position, boolean isChecked);
    }
}
