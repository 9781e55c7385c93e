/*
 * Supplies a gallery-style widget with one image view per entry of a String array. Each entry is
 * turned into a full URL with ApiConstants.buildImageUrl and loaded through GlideUtil. Rows are
 * recycled through a viewHolder kept in the view's tag, so inflation and findViewById happen only
 * for new rows.
 */
package cn.dalnevel.xiaomi.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;

import com.mi.oa.lib.common.util.GlideUtil;

public class DetailGalleryAdapter extends BaseAdapter {
    private String[] urls;
    private Context mContext;
    private boolean store;

    public DetailGalleryAdapter(Context context, String[] urls) {
        this.urls = urls;
        this.mContext = context;
    }

    public int getCount() {
        if (this.urls == null || this.urls.length <= 0) {
            return 0;
        }
        return this.urls.length;
    }

    /**
     * The position is clamped into the array. Anything at or below 0 gives the first URL and
     * anything at or past the last index gives the last, so with 3 URLs position 5 returns
     * urls[2]. A null or empty array gives null.
     */
    public Object getItem(int position) {
        if (this.urls == null || this.urls.length <= 0) {
            return null;
        }
        if (position <= 0) {
            return this.urls[0];
        }
        if (position >= this.urls.length - 1) {
            return this.urls[this.urls.length - 1];
        }
        return this.urls[position];
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        viewHolder holder;
        // A null view means no row is available for reuse; a new one is inflated and its holder is
        // stored as the tag for later reuse.
        if (view == null) {
            holder = new viewHolder();
            view = LayoutInflater.from(this.mContext).inflate(R.layout.item_flea_street_detail_photo_gallery, null);
            holder.iv_big = (ImageView) view.findViewById(R.id.siv_bg);
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }
        try {
            String url = (String) getItem(position);
            GlideUtil.loadImage(this.mContext, ApiConstants.buildImageUrl(url), GlideUtil.SCALE_TYPE.NONE, R.mipmap.icon_mifamily_default_retangle, holder.iv_big, 0);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        return view;
    }

    public class viewHolder {
        ImageView iv_big;
    }
}
