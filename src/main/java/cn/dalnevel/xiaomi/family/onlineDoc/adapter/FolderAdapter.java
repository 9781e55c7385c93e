/*
 * Fills the shared file row layout from FolderInfo items with a fixed folder icon and the folder
 * name, and replaces the base enter animation with a vertical bounce.
 */
package cn.dalnevel.xiaomi.family.onlineDoc.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.onlineDoc.result.FolderInfo;

import cn.dalnevel.xiaomi.family.adapter.CommonAdapter;
import cn.dalnevel.xiaomi.family.adapter.holder.ViewHolder;

import java.util.List;

public class FolderAdapter extends CommonAdapter<FolderInfo> {

    public FolderAdapter(Context context, List<FolderInfo> dataList) {
        super(context, dataList, R.layout.item_file, true);
    }

    @Override
    protected void fillData(ViewHolder holder, int position) {
        FolderInfo item = dataList.get(position);
        ImageView ivFileType = holder.getView(R.id.iv_file_type);
        TextView tvFileName = holder.getView(R.id.tv_file_name);

        ivFileType.setImageResource(R.mipmap.ic_folder);
        tvFileName.setText(item.getName());
    }

    @Override
    public synchronized void runEnterAnimation(View view, int position) {
        // Duration of the bounce in milliseconds.
        int frequency = 1500;
        // Grows the row from zero to full height with a bounce. There is no position tracking
        // here, so every call animates, including rows revisited while scrolling back.
        ObjectAnimator transformY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)
                .setDuration(frequency);
        transformY.setInterpolator(new BounceInterpolator());
        transformY.start();
    }
}
