/*
 * Builds its view in code as one grid holding every emoji from all packages returned by
 * EmojiUtil.getEmojiPkgInfos1, in package order, with a single delete key added last. Each cell
 * decodes its emoji picture from the app assets every time it is bound. A tap passes the matching
 * Emojicon to the callback inherited from BaseFragment, so the host must set that callback to
 * receive taps; with none set, taps are ignored.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle.emoji;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseFragment;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.EmojiConstants;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.EmojiInfo;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.EmojiPkgInfo;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.EmojiUtil;

/**
 * The emoji grid of the old editor: a tap hands the emoji, or the delete key, to the callback.
 */
public class EmojiPageFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so that the adapter and the click listener share this list; cell positions are its
        // indexes.
        final List<Emojicon> emojicons = new ArrayList<>();
        for (EmojiPkgInfo pkgInfo : EmojiUtil.getEmojiPkgInfos1(getActivity())) {
            for (EmojiInfo info : pkgInfo.getEmojiInfos()) {
                emojicons.add(new Emojicon(info.getEmojiPath(), false));
            }
        }
        // The delete key has no path and is the last cell.
        emojicons.add(new Emojicon(null, true));
        GridView gridView = new GridView(getActivity());
        // All emojis go into one scrolling grid, MAX_COLUMN_PER_PAGE columns wide, rather than
        // into separate pages.
        gridView.setNumColumns(EmojiConstants.MAX_COLUMN_PER_PAGE);
        gridView.setBackgroundResource(R.color.white_color);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojicons.size();
            }

            @Override
            public Emojicon getItem(int position) {
                return emojicons.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when it is an ImageView, which every cell created here
                // is.
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                // The padding is in raw pixels, so the inset looks smaller on denser screens.
                imageView.setPadding(12, 12, 12, 12);
                Emojicon emojicon = emojicons.get(position);
                if (emojicon.isDelete()) {
                    imageView.setImageResource(R.mipmap.ic_emoji_delete);
                } else {
                    // try-with-resources closes the asset stream after decoding; the path is read
                    // relative to the assets folder.
                    try (InputStream in = parent.getContext().getAssets().open(emojicon.getPath())) {
                        imageView.setImageDrawable(Drawable.createFromStream(in, null));
                    } catch (Exception e) {
                        // A missing or undecodable asset leaves the cell blank instead of failing,
                        // and clears any picture left in a reused cell.
                        imageView.setImageDrawable(null);
                    }
                }
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // The delete key is passed the same way; the receiver tells it apart with
                    // isDelete().
                    callback.onCallBack(emojicons.get(position));
                }
            }
        });
        // Stored in the base class's rootView as well as returned.
        rootView = gridView;
        return rootView;
    }
}
