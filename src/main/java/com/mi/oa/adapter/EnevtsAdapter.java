/*
 * Displays event cards, each with a title, photo, signup status and participant count, taken from
 * a list set through setData. One click handler, the adapter itself, serves all rows: binding
 * stores the row position in the view tag and onClick passes it to the registered
 * OnItemClickListener. Status is worked out against a time captured once when the adapter is
 * built. The first and last cards get extra left or right padding scaled to the display width.
 */
package com.mi.oa.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.lib.common.model.EnevtEntity;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.util.Device;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import com.mi.oa.lib.common.util.GlideUtil;

import java.util.List;

public class EnevtsAdapter extends RecyclerView.Adapter<EnevtsAdapter.ViewHolder> implements View.OnClickListener
{
	private OnItemClickListener mOnItemClickListener = null;
	private int pxWidth;
	private List<EnevtEntity> data;
	private Context mContext;
	/**
	 * Set once in the constructor, so status labels compare against adapter creation time, not
	 * bind time.
	 */
	private long currentTime;

	@Override
	public void onClick(View view)
	{
		// The position read here is the tag set in onBindViewHolder.
		if (mOnItemClickListener != null)
		{
			//注意这里使用getTag方法获取数据
			mOnItemClickListener.onItemClick(view, (int) view.getTag());
		}
	}

	//define interface
	public interface OnItemClickListener
	{
		void onItemClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener)
	{
		this.mOnItemClickListener = listener;
	}

	public void setPxWidth(int pxWidth)
	{
		this.pxWidth = pxWidth;
	}

	public void setData(List<EnevtEntity> data)
	{
		// getItemCount reads this list directly, so it must be set before the RecyclerView asks
		// for the count.
		this.data = data;
	}

	public EnevtsAdapter(Context mContext)
	{
		this.mContext = mContext;
		currentTime = System.currentTimeMillis();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		//将创建的View注册点击事件
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_enevt, parent, false);
		// Every row shares this adapter as its click handler.
		view.setOnClickListener(this);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position)
	{
		holder.itemView.setTag(position);
		EnevtEntity enevtEntity = data.get(position);
		holder.mTvDesc.setText(enevtEntity.getTitle());
		if (position == 0)
		{
			// Scale is display width / 360, e.g. width 1080 gives 3 and padding 36; a quotient of
			// 0 falls back to a plain 12.
			float devideDisplay = Device.DISPLAY_WIDTH / 360;
			if (devideDisplay != 0)
			{
				holder.mLlAll.setPadding((int) (12 * devideDisplay), 0, 0, 0);
			}
			else
			{
				holder.mLlAll.setPadding(12, 0, 0, 0);
			}
		}
		else if (position == data.size() - 1)
		{
			float devideDisplay = Device.DISPLAY_WIDTH / 360;
			if (devideDisplay != 0)
			{
				holder.mLlAll.setPadding(0, 0, (int) (12 * devideDisplay), 0);
			}
			else
			{
				holder.mLlAll.setPadding(0, 0, 12, 0);
			}
		}
		else
		{
			holder.mLlAll.setPadding(0, 0, 0, 0);
		}
		if (pxWidth != 0)
		{

		}
		// The photo URL is built by ApiConstants and loaded center-cropped into mIv, with two
		// drawable fallbacks and a 4dp value.
		GlideUtil.loadImage(mContext, ApiConstants.buildImageUrl(enevtEntity.getPhotoUrl()), GlideUtil.SCALE_TYPE.CENTER_CROP, R.drawable.enevt_place, R.mipmap.symbols_activities_plachodler, holder.mIv, DisplayUtil.dp2px(4));
		// Before the participation start the card shows not-started; within start to end inclusive
		// it shows signing-up while slots remain (e.g. max 20, joined 19) or full when none remain
		// (20 of 20); after the end it shows the entity's own state text.
		if (currentTime < enevtEntity.getParticipateStartTime())
		{
			holder.mTvSta.setText("未开始");
			holder.mTvSta.setTextColor(mContext.getResources().getColor(R.color.mi_third_text_color));
		}
		else if ((currentTime >= enevtEntity.getParticipateStartTime() && currentTime <= enevtEntity.getParticipateEndTime()))
		{
			if (enevtEntity.getMaxNumber() - enevtEntity.getParticipateNumber() > 0)
			{
				holder.mTvSta.setText("报名中");
			}
			else
			{
				holder.mTvSta.setText("已满");
			}
			holder.mTvSta.setTextColor(mContext.getResources().getColor(R.color.enevt_last_sta));
		}
		else
		{
			holder.mTvSta.setText(enevtEntity.getState());
			holder.mTvSta.setTextColor(mContext.getResources().getColor(R.color.mi_third_text_color));
		}
		// Shows joined count over maximum, e.g. "人数 19 / 20".
		holder.mTvQuota.setText("人数 " + enevtEntity.getParticipateNumber() + " / " + enevtEntity.getMaxNumber());
	}

	@Override
	public int getItemCount()
	{
		return data.size();
	}

	/**
	 * Views are looked up once per holder and reused on every bind.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		ImageView mIv;
		TextView mTvDesc;
		TextView mTvSta;
		TextView mTvQuota;
		LinearLayout mLlAll;

		public ViewHolder(View itemView)
		{
			super(itemView);
			mIv = (ImageView) itemView.findViewById(R.id.iv_event);
			mTvDesc = (TextView) itemView.findViewById(R.id.tv_event_title);
			mTvSta = (TextView) itemView.findViewById(R.id.tv_enevt_state);
			mTvQuota = (TextView) itemView.findViewById(R.id.tv_quota_info);
			mLlAll = (LinearLayout) itemView.findViewById(R.id.ll_enects_all);
		}
	}
}
