/*
 * A grid adapter that shows one emoji per cell. Each time a cell is filled, it decodes the asset
 * at the item's path into a bitmap. Each instance gets one page list from EmojiPagerAdapter.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.adapter.CommonAdapter;
import cn.dalnevel.xiaomi.family.adapter.holder.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 表情展示Adapter
 */
public class EmojiAdapter extends CommonAdapter<EmojiInfo>{

    public EmojiAdapter(Context context, List<EmojiInfo> list) {
        super(context, list, R.layout.item_emoji);
    }

    @Override
    protected void fillData(ViewHolder holder, int position) {
        EmojiInfo emojiInfo = dataList.get(position);
        ImageView imageView = (ImageView) holder.getView(R.id.iv_emoji_item);
        InputStream inputStream = null;
        try {
            //获取AssetManager,打开表情
            inputStream = context.getAssets().open(emojiInfo.getEmojiPath());
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether decoding worked or not.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
