/*
 * Shows a horizontal row of circular avatars, one per string in the list given to setData, inside
 * the container inflated from layout_multi_pic. Each setData call first removes every existing
 * avatar, then inflates one item per string, optionally resizes its image and cover overlay, picks
 * the cover gradient from the deep-cover flag, and loads the picture through GlideUtil. Items
 * after the first get a negative left margin so they overlap. setDeepCover is read only while
 * items are built, so it must be called before setData to affect them.
 */
package cn.dalnevel.xiaomi.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import cn.dalnevel.xiaomi.family.utils.DensityUtil;

import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.util.GlideUtil;

import java.util.List;

public class MultiAvatarView extends LinearLayout {

	private Context mContext;
	private LinearLayout mLinearLayout;
	private boolean isDeepCover = false;

	public MultiAvatarView(Context context) {
		super(context, null);
		init();
	}

	public MultiAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mContext = getContext();
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_multi_pic, this);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.layout_img_content);
		// Empties the container of any children the inflated layout placed in it, so the first
		// setData starts from nothing.
		clearAvatar();
	}

	public void setData(List<String> urls) {
		// A size of -1 fails the size > 0 test in addImage, so each item keeps the dimensions from
		// its own layout.
		setData(urls, -1);
	}

	public void setData(List<String> urls,int size) {
		clearAvatar();
		if (urls != null && urls.size() > 0)
			addImage(mLinearLayout, urls,size);
	}

	public void setDeepCover(boolean isDeepCover){
		this.isDeepCover = isDeepCover;
	}

	private void addImage(LinearLayout mLineayout, List<String> list,int size) {
		clearAvatar();
		for (int i = 0; i < list.size(); i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_multi_avatar_item, mLinearLayout, false);
			ImageView imgAvatar = (ImageView) view.findViewById(R.id.user_avatar_img);
			ImageView imgCover = (ImageView) view.findViewById(R.id.cover_img);
			// size is in dp and is converted to pixels for both the avatar and its cover, so the
			// overlay stays the same square as the picture.
			if(size>0){
				FrameLayout.LayoutParams imgParam = (FrameLayout.LayoutParams)imgAvatar.getLayoutParams();
				imgParam.width=DensityUtil.dip2px(mContext,size);
				imgParam.height=DensityUtil.dip2px(mContext,size);
				imgAvatar.setLayoutParams(imgParam);
				FrameLayout.LayoutParams coverParam= (FrameLayout.LayoutParams)imgCover.getLayoutParams();
				coverParam.width=DensityUtil.dip2px(mContext,size);
				coverParam.height = DensityUtil.dip2px(mContext,size);
				imgCover.setLayoutParams(coverParam);
				view.setPadding(2,2,2,2);
			}
			if(isDeepCover){
				imgCover.setBackgroundResource(R.drawable.fg_user_deep_gradient_avatar);
			} else {
				imgCover.setBackgroundResource(R.drawable.fg_user_gradient_avatar);
			}
			// The requested picture is always 48dp square, whatever size the item is displayed at.
			String imgUrl = ApiConstants.buildAvatarUrl(list.get(i), DisplayUtil.dp2px(48), DisplayUtil.dp2px(48));
			GlideUtil.loadImage(mContext,imgUrl, GlideUtil.SCALE_TYPE.CIRCLE_CROP, R.mipmap.icon_default_avatar_family,imgAvatar,0);
			// The cast holds because the item was inflated with mLinearLayout as parent and
			// attachToRoot false, which gives it LinearLayout params.
			LinearLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
			if (i != 0) {
				// overlap avatars slightly
				params.setMargins(DisplayUtil.dp2px(-7), 0, 0, 0);
			}
			view.setLayoutParams(params);
			mLineayout.addView(view);
		}
	}

	private void clearAvatar() {
		// Walks from the last child down so each removal does not shift the indices still to be
		// visited.
		for (int i = mLinearLayout.getChildCount() - 1; i >= 0; i--) {
			View view = mLinearLayout.getChildAt(i);
			if (view != null) {
				mLinearLayout.removeView(view);
			}
		}
	}

}
