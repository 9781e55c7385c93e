/*
 * Lists image folders for the picker, one row for each SelectImageFloder in the list given at
 * construction. Each row shows a cover image, the image count with the 张 suffix, and the folder
 * name. An optional callback names the current folder, and that folder's row shows the choose
 * mark. The adapter keeps the caller's list reference, so changes to that list appear once the
 * adapter is notified.
 */
package com.mi.oa.lib.common.mioa.pictureselector.viewer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.oa.lib.common.R;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.util.GlideUtil;

import java.util.ArrayList;

public class SelectFolderAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SelectImageFloder> mDirPaths;
    private OnFolderAdapterCallBack mOnFolderAdapterCallBack;

    public SelectFolderAdapter(Context ctx, ArrayList<SelectImageFloder> dirPaths) {
        mContext = ctx;
        mDirPaths = dirPaths;
    }


    @Override
    public int getCount() {
        return mDirPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return mDirPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.host_item_select_list_picture, null);
            holder = new FolderViewHolder();
            holder.id_dir_item_image = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
            holder.id_dir_item_name = (TextView) convertView.findViewById(R.id.id_dir_item_name);
            holder.id_dir_item_count = (TextView) convertView.findViewById(R.id.id_dir_item_count);
            holder.choose = (ImageView) convertView.findViewById(R.id.choose);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }

        SelectImageFloder item = mDirPaths.get(position);
        // This is the explicitly set cover path, or else the first image's path; it is null when
        // neither exists, and the frame placeholder is shown instead.
        String path = item.getFirstImagePath();
        if (path != null) {
            GlideUtil.loadImage(mContext, "file://" + path, GlideUtil.SCALE_TYPE.CENTER_CROP, R.drawable.host_add_pictures_farmes,R.drawable.host_add_pictures_farmes, holder.id_dir_item_image, DisplayUtil.dp2px(4));
        } else {
            holder.id_dir_item_image.setImageResource(R.drawable.host_add_pictures_farmes);
        }
        // Counts the images list, so 12 images give "12张".
        holder.id_dir_item_count.setText(item.images.size() + "张");
        holder.id_dir_item_name.setText(item.getName());
        // Without a callback the mark's visibility is left as it is, so a row keeps whatever the
        // layout or an earlier binding set.
        if(mOnFolderAdapterCallBack != null){
            // The folders are compared by reference, so only the same folder object is marked, not
            // an equal copy.
            holder.choose.setVisibility(mOnFolderAdapterCallBack.getCurrentImgFolder() == item ? View.VISIBLE :View.GONE);
        }
        return convertView;
    }

    public void setOnFolderAdapterCallBack(OnFolderAdapterCallBack onFolderAdapterCallBack) {
        mOnFolderAdapterCallBack = onFolderAdapterCallBack;
    }

    class FolderViewHolder {
        ImageView id_dir_item_image;
        ImageView choose;
        TextView id_dir_item_name;
        TextView id_dir_item_count;
    }

    public interface OnFolderAdapterCallBack {
        SelectImageFloder getCurrentImgFolder();
    }
}
