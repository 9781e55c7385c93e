/*
 * Fills the shared file row layout from DocInfo items, picking an icon from the file type string
 * and showing the title, and runs the base enter animation only for rows at or past the furthest
 * position already animated.
 */
package cn.dalnevel.xiaomi.family.onlineDoc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.onlineDoc.result.DocInfo;

import cn.dalnevel.xiaomi.family.adapter.CommonAdapter;
import cn.dalnevel.xiaomi.family.adapter.holder.ViewHolder;

import java.util.List;

public class DocAdapter extends CommonAdapter<DocInfo> {
    /**
     * The highest position animated so far; it starts at 0, so the first row animates.
     */
    private int lastAnimatedPosition;

    public DocAdapter(Context context, List<DocInfo> dataList) {
        super(context, dataList, R.layout.item_file, true);
    }

    @Override
    protected void fillData(ViewHolder holder, int position) {
        DocInfo item = dataList.get(position);
        ImageView ivFileType = holder.getView(R.id.iv_file_type);
        TextView tvFileName = holder.getView(R.id.tv_file_name);

        // Kept for any type that none of the cases below match, such as "txt".
        int resId = R.mipmap.ic_unkown;

        switch (item.getFileType()) {
            case "doc":
                resId = R.mipmap.ic_doc;
                break;
            case "docx":
                resId = R.mipmap.ic_docx;
                break;
            case "xls":
                resId = R.mipmap.ic_xls;
                break;
            case "xlsx":
                resId = R.mipmap.ic_xlsx;
                break;
            case "ppt":
                resId = R.mipmap.ic_ppt;
                break;
            case "pptx":
                resId = R.mipmap.ic_pptx;
                break;
            case "pdf":
                resId = R.mipmap.ic_pdf;
                break;
        }

        ivFileType.setImageResource(resId);
        tvFileName.setText(item.getTitle());
    }

    @Override
    public synchronized void runEnterAnimation(View view, int position) {
        // 解决进入动画在来回快速滑动屏幕时重复执行的问题
        if (position < lastAnimatedPosition) {
            return;
        } else {
            // Equal positions still animate, because only smaller ones return early; after row 10
            // animates, scrolling back to row 4 skips the animation.
            lastAnimatedPosition = position;
            super.runEnterAnimation(view, position);
        }
    }
}
