/*
 * Fills the shared file row layout from File objects for the file browser, showing a folder icon
 * for directories and an icon chosen by file suffix otherwise, with the file name as text. The
 * enter animation runs only for rows at or past the furthest position already animated.
 */
package cn.dalnevel.xiaomi.family.onlineDoc.fileSelector;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;

import cn.dalnevel.xiaomi.family.adapter.CommonAdapter;
import cn.dalnevel.xiaomi.family.adapter.holder.ViewHolder;
import com.onlineDoc.FileUtil;

import java.io.File;
import java.util.List;

class FileAdapter extends CommonAdapter<File> {

    /**
     * The highest position animated so far; it starts at 0.
     */
    private int lastAnimatedPosition;

    FileAdapter(Context context, List<File> list) {
        super(context, list, R.layout.item_file, true);
    }

    @Override
    protected void fillData(ViewHolder holder, int position) {
        File item = dataList.get(position);
        ImageView ivFileType = holder.getView(R.id.iv_file_type);
        TextView tvFileName = holder.getView(R.id.tv_file_name);

        // Every branch below assigns it, so no default value is needed.
        int resId;
        String fileName = item.getName();
        if (item.isDirectory()) {
            resId = R.mipmap.ic_folder;
        } else {
            // The suffix comes from FileUtil; any suffix not listed, such as "txt", falls back to
            // the unknown icon.
            switch (FileUtil.getFileSuffix(fileName)) {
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
                default:
                    resId = R.mipmap.ic_unkown;
            }
        }

        ivFileType.setImageResource(resId);
        tvFileName.setText(fileName);
    }


    @Override
    public synchronized void runEnterAnimation(View view, int position) {
        // 解决进入动画在来回快速滑动屏幕时重复执行的问题
        if (position < lastAnimatedPosition) {
            return;
        } else {
            // Equal positions still animate; once row 8 has animated, rows 0 to 7 skip it on the
            // way back.
            lastAnimatedPosition = position;
            super.runEnterAnimation(view, position);
        }
    }
}
