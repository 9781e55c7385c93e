/*
 * Feeds a picture-picking grid whose data all come from the callback: the current folder's image
 * list and a shared list of selected paths. This adapter edits that list directly when a cell's
 * check button is tapped. Two fixed tiles come before the images. Each toggle enforces
 * SelectPictureActivity.MAX_NUM, plays a short bounce, sets the callback's confirm-button text to
 * "完成n/MAX" and shows the selection through the button's selected state.
 */
package com.mi.oa.lib.common.mioa.pictureselector.viewer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.mi.oa.lib.common.R;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.util.GlideUtil;

import java.util.ArrayList;

public class PictureAdapter extends BaseAdapter {

    private Context mContext;
    private OnPictureAdapterCallBack mOnPictureAdapterCallBack;

    /**
     * The callback must not be null: getCount and getView call it without a check.
     */
    public PictureAdapter(Context ctx, OnPictureAdapterCallBack onPictureAdapterCallBack) {
        mContext = ctx;
        this.mOnPictureAdapterCallBack = onPictureAdapterCallBack;
    }


    /**
     * A folder with 5 images gives 7 cells, and positions 2 to 6 show images 0 to 4.
     */
    @Override
    public int getCount() {
        // Two extra cells on top of the folder's images.
        return mOnPictureAdapterCallBack.getCurrentImgFolder().images.size() + 2;
    }

    /**
     * Cells are resolved through the callback by position, so no item object or stable id is
     * provided.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view keeps its holder in the tag, which avoids inflating the layout and
        // finding its views again.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.host_item_select_grid_picture, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.checkBox = (Button) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position 0 is the camera tile and position 1 the PDF tile; neither can be selected. From
        // position 2, the cell shows image position - 2.
        if (position == 0) {
            holder.iv.setImageResource(R.drawable.host_ic_camera_normal);
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            holder.iv.setImageResource(R.mipmap.host_ic_pdf);
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            // The button is shown again here because a recycled view may last have been the camera
            // or PDF tile.
            holder.checkBox.setVisibility(View.VISIBLE);
            final SelectImageItem currentImage = mOnPictureAdapterCallBack.getCurrentImgFolder().images.get(position - 2);
            GlideUtil.loadImage(mContext, "file://" + currentImage.path, GlideUtil.SCALE_TYPE.CENTER_CROP, R.drawable.host_add_pictures_farmes, R.drawable.host_add_pictures_farmes, holder.iv, DisplayUtil.dp2px(4));
            final boolean select = mOnPictureAdapterCallBack.getSelectedPicture().contains(currentImage.path);
            // A new listener is set on every bind, so a recycled button acts on the image it now
            // shows, captured as currentImage.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only adding is capped, and the check uses the button's selected state: with
                    // a limit of 9 and 9 chosen, tapping an unselected box shows the toast and
                    // changes nothing, while a selected box can still be cleared.
                    if (!v.isSelected() && mOnPictureAdapterCallBack.getSelectedPicture().size() + 1 > SelectPictureActivity.MAX_NUM) {
                        Toast.makeText(mContext, "最多选择" + SelectPictureActivity.MAX_NUM + "张", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Membership in the shared list, not the button state, decides whether to add
                    // or remove.
                    if (mOnPictureAdapterCallBack.getSelectedPicture().contains(currentImage.path)) {
                        mOnPictureAdapterCallBack.getSelectedPicture().remove(currentImage.path);
                    } else {
                        mOnPictureAdapterCallBack.getSelectedPicture().add(currentImage.path);
                    }
                    addAnimation(v);
                    mOnPictureAdapterCallBack.setOkBtnText("完成" + mOnPictureAdapterCallBack.getSelectedPicture().size() + "/" + SelectPictureActivity.MAX_NUM);
                    // The selected state is set from the list after the change, so the button
                    // matches it.
                    v.setSelected(mOnPictureAdapterCallBack.getSelectedPicture().contains(currentImage.path));
                }
            });
            // Restores the state for this image, since a recycled button still carries the
            // previous image's state.
            holder.checkBox.setSelected(select);
        }
        return convertView;
    }

    @SuppressLint("NewApi")
    private void addAnimation(View view) {
        // Scales from half size up to 1.3 and settles back to 1.0 over 14 steps in 150 ms, on both
        // axes together.
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules), ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150);
        set.start();

    }

    public void setOnPictureAdapterCallBack(OnPictureAdapterCallBack onPictureAdapterCallBack) {
        this.mOnPictureAdapterCallBack = onPictureAdapterCallBack;
    }

    /**
     * getSelectedPicture must return the same mutable list each time, because toggles edit it in
     * place and later checks read it back.
     */
    public interface OnPictureAdapterCallBack {
        void setOkBtnText(String text);

        SelectImageFloder getCurrentImgFolder();

        ArrayList<String> getSelectedPicture();
    }

    class ViewHolder {
        ImageView iv;
        Button checkBox;
    }
}
