/*
 * Lays out all emoji packages as one flat sequence of grid pages for a ViewPager. At construction,
 * EmojiUtil.getPageEmojiList splits each package into pages. The pages are appended to one list,
 * and each package's page count is recorded in the same order, so getPointInfo can map a pager
 * position back to its package. Each page becomes a GridView backed by an EmojiAdapter. A tap is
 * routed by the item's type: normal emoji go to onInsert, the delete item goes to onDelete, and
 * large emoji send their asset path to the large-emoji listener.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion;

import android.content.Context;
import androidx.annotation.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.adapter.RealPagerAdapterImp;
import cn.dalnevel.xiaomi.family.view.ChatEditView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情ViewPager的Adapter，用于表情的显示
 */
public class EmojiPagerAdapter extends RealPagerAdapterImp {

    private Context context;
    private LayoutInflater layoutInflater;

    //emoji所有表情列表，根据不同行列数拆分成多个二级List
    private List<List<EmojiInfo>> emojiPageList = new ArrayList<>();

    //每个类型表情的页面数
    private List<Integer> sizeOfEmojiType = new ArrayList<>();

    //表情监听
    private ChatEditView.OnEmojiItemClickListener onEmojiItemClickListener;
    /**
     * Only set through its setter after construction; until then, taps on large emoji do nothing.
     */
    private ChatEditView.OnLargeEmojiItemClickListener onLargeEmojiItemClickListener;

    /**
     * 构造函数
     * @param context 上下文
     * @param emojiList 表情包列表
     * @param onEmojiItemClickListener 表情项点击监听
     */

    public EmojiPagerAdapter(Context context, List<EmojiPkgInfo> emojiList,
                             ChatEditView.OnEmojiItemClickListener onEmojiItemClickListener) {
        this.context = context;
        this.onEmojiItemClickListener = onEmojiItemClickListener;
        layoutInflater = LayoutInflater.from(context);
        //初始化emojiPageList列表数据
        init(emojiList);
    }

    /**
     * The two lists must stay in step: the pages of each package directly follow those of the
     * previous package, and sizeOfEmojiType holds the page counts in that same order.
     */
    private void init(List<EmojiPkgInfo> emojiPkgInfoList) {
        for (EmojiPkgInfo emojiPkgInfo : emojiPkgInfoList) {
            //获取当前类型的所有二级List表情列表
            List<List<EmojiInfo>> list = EmojiUtil.getPageEmojiList(emojiPkgInfo);
            //将当前类型的所有二级表情列表加入
            for (List<EmojiInfo> chirdEmojiInfo : list) {
                emojiPageList.add(chirdEmojiInfo);
            }
            // A package with no emoji adds a count of 0 and no pages.
            sizeOfEmojiType.add(list.size());
        }
    }

    //大表情监听
    public void setOnLargeEmojiItemClickListener(ChatEditView.OnLargeEmojiItemClickListener onLargeEmojiItemClickListener) {
        this.onLargeEmojiItemClickListener = onLargeEmojiItemClickListener;
    }

    @Override
    public int getCount() {
        // The page count is the total over all packages, with no extra or looping pages.
        return emojiPageList.size();
    }

    @Override
    public int getRealCount() {
        return emojiPageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getView adds the page to the container itself, so destroyItem only has to remove it.
        return getView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View getView(ViewGroup parent, final int position) {
        // Inflated without a parent and added to the container at the end of this method.
        GridView gridView = (GridView) layoutInflater.inflate(R.layout.layout_emoji_grid, null);
        //每个分页中normal类型的表情显示 行、列 数不一样
        if (EmojiConstants.TYPE_NORMAL.equals(emojiPageList.get(position).get(0).getEmojiType())) {
            gridView.setNumColumns(EmojiConstants.MAX_COLUMN_PER_PAGE);
            gridView.setVerticalSpacing(40);
        } else {
            // Non-normal pages use MAX_ROW_PER_PAGE + 1 = 4 columns, matching the 8 large emoji
            // per page.
            gridView.setNumColumns(EmojiConstants.MAX_ROW_PER_PAGE + 1);
            gridView.setVerticalSpacing(50);
        }
        // Captured by the click listener, so each grid looks up taps in its own page.
        final List<EmojiInfo> dataList = emojiPageList.get(position);
        EmojiAdapter emojiAdapter = new EmojiAdapter(context, dataList);
        gridView.setAdapter(emojiAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final EmojiInfo emojiInfo = dataList.get(position);
                // Items whose type matches none of the three keys are ignored.
                switch (emojiInfo.getEmojiType()) {
                    case EmojiConstants.TYPE_NORMAL://1.点击表情插入
                        if (onEmojiItemClickListener != null) {
                            onEmojiItemClickListener.onInsert(emojiInfo);
                        }
                        break;
                    case EmojiConstants.TYPE_DELETE://2.点击删除按钮
                        if (onEmojiItemClickListener != null) {
                            onEmojiItemClickListener.onDelete();
                        }
                        break;
                    case EmojiConstants.TYPE_YAYA://3.点击大表情
                        if (onLargeEmojiItemClickListener != null) {
                            //发送大表情
                            onLargeEmojiItemClickListener.onSendEmoji(emojiInfo.getEmojiPath());
                        }
                        break;
                }
            }
        });
        // Adds the page to the pager's container; instantiateItem returns the same view as the
        // page's key.
        parent.addView(gridView);
        return gridView;
    }
    /**
     * 根据vp的SelectedItem
     * 获取当前类型的页数
     * 和当前页在该类型中的下标位置
     */

    @Size(value = 2)
    public int[] getPointInfo(int position) {
       // Builds a running total of page counts, and the first package whose total passes position
       // contains it. The result is that package's page count and the page's index within it. With
       // counts [3, 2] and position 4, the total goes 3 then 5, giving {2, 2 - (5 - 4)} = {2, 1},
       // the second page of a two-page package.
       int index=0;
       int[] pointArray = new int[]{0, 0};
        for (int size : sizeOfEmojiType) {
            index += size;
            if (position < index) {
                pointArray[0] = size;
                pointArray[1] = size - (index - position);
                break;
            }
        }
        // A position past the last page leaves {0, 0}.
        return pointArray;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the GridView itself, so the two match by
        // identity.
        return view == object;
    }
}
