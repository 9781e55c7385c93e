/*
 * Shows the pictures chosen for a post as a grid of thumbnails, with an "add" tile that opens the
 * album picker. The tile is an ordinary data entry equal to ADD_IMG_TAG, so every count check
 * treats it as one item. combineDataList builds the starting list, capped at 9 pictures plus the
 * tile. The delete handler adds or removes the tile before removing the picture. Picked pictures
 * go to the Action given to the constructor, and deletes and thumbnail taps go to the optional
 * listeners.
 */
package cn.dalnevel.xiaomi.family.interactive.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import cn.dalnevel.xiaomi.family.R;

import com.mi.oa.lib.common.surpport.BaseRecyclerAdapter;
import com.mi.oa.lib.common.surpport.RecyclerViewHolder;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.lib.common.util.MiToast;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;
import java.util.List;

public class PublishInteractivePictureAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Any item equal to this string is drawn as the add tile, not as a picture.
     */
    public static final String ADD_IMG_TAG = "addImgTag";

    /**
     * Receives the album picker's result. The adapter passes it to the picker and never reads the
     * result itself.
     */
    private Action<ArrayList<AlbumFile>> mPictureAction;

    private OnPictureDeleteListener mDeleteListener;
    private OnPictureClickListener mClickListener;

    public PublishInteractivePictureAdapter(Context context, List<String> datas,
                                            Action<ArrayList<AlbumFile>> action) {
        super(context, datas, R.layout.item_publish_interactive_picture);
        mPictureAction = action;
    }

    @Override
    public void fillData(RecyclerViewHolder holder, final int position) {
        // Each row chooses one of two layouts by its value: the add tile or a picture with a
        // delete button.
        if (ADD_IMG_TAG.equals(getItem(position))) {
            holder.setVisibility(R.id.ll_add_picture, View.VISIBLE);
            holder.setVisibility(R.id.rl_img_container, View.GONE);
            holder.setOnClickListener(R.id.ll_add_picture, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The last item is the "add" placeholder, at most 9 pictures
                    int remain = 9 - (getItemCount() - 1);
                    // The count comes from how many pictures are already shown, e.g. 3 pictures
                    // plus the tile gives 4 items and a remain of 6. The limit of 9 is also the
                    // value formatted into the tip.
                    if (remain > 0) {
                        jumpToAlbum(remain);
                    } else {
                        MiToast.show(context, String.format(
                            context.getString(R.string.interactive_img_limit_tip),
                            9), 0);
                    }
                }
            });
        } else {
            holder.setVisibility(R.id.ll_add_picture, View.GONE);
            holder.setVisibility(R.id.rl_img_container, View.VISIBLE);
            final ImageView ivImg = (ImageView) holder.getView(R.id.selected_picture_img);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The same transition name is set on every thumbnail so the tapped view can be
                // used for a shared-element transition. The name only exists on API 21 and up.
                ivImg.setTransitionName("img_transition");
            }
            // getItem returns the picture path or URL that Glide loads into the thumbnail.
            GlideUtil.loadImage(context, getItem(position), GlideUtil.SCALE_TYPE.NONE, 0, ivImg, 0);
            holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With 9 pictures and no tile, deleting one would leave 8 and no way to add
                    // more, so the tile is appended. With one picture plus the tile, the tile at
                    // index 1 is dropped, so deleting the last picture leaves an empty list.
                    if (getItemCount() == 9
                        && !getItem(8)
                        .equals(ADD_IMG_TAG)) {
                        dataList.add(ADD_IMG_TAG);
                    } else if (getItemCount() == 2
                        && getItem(1).equals(ADD_IMG_TAG)) {
                        dataList.remove(1);
                    }
                    if (position == 0) {
                        removeItem(position, false);
                    } else {
                        removeItem(position, false);
                    }
                    // position is the index captured when the row was bound. The listener gets
                    // that index.
                    if (mDeleteListener != null) {
                        mDeleteListener.onPictureDeleted(position);
                    }
                }
            });

            holder.setOnClickListener(R.id.selected_picture_img, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickListener == null) {
                        return;
                    }
                    mClickListener.onPictureClicked(ivImg, position);
                }
            });
        }
    }

    /**
     * selectCount caps the picker at the number of free slots, and camera(true) also allows taking
     * a new photo.
     */
    private void jumpToAlbum(int remain) {
        Album.image(context) // Image selection.
            .multipleChoice()
            .camera(true)
            .selectCount(remain)
            .columnCount(4)
            .menuButtonString(context.getResources().getString(R.string.confirm))
            .onResult(mPictureAction) // Result callback.
            .start();
    }

    /**
     * A null or empty input gives an empty list with no add tile. Fewer than 9 entries get the
     * tile appended, e.g. 3 paths become 3 pictures and the tile. 9 or more are cut to the first 9
     * with no tile, e.g. 12 become 9.
     */
    public static List<String> combineDataList(List<String> dataList) {
        List<String> combine = new ArrayList<>();
        if (dataList == null || dataList.isEmpty()) {
            return combine;
        }
        if (dataList.size() < 9) {
            combine.addAll(dataList);
            combine.add(ADD_IMG_TAG);
        } else {
            combine.addAll(dataList.subList(0, 9));
        }
        return combine;
    }

    public void setOnPictureDeleteListener(OnPictureDeleteListener listener) {
        mDeleteListener = listener;
    }

    public void setOnPictureClickListener(OnPictureClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Called after a picture row is removed, with its bound position.
     */
    public interface OnPictureDeleteListener {
        void onPictureDeleted(int positon);
    }

    /**
     * view is the thumbnail ImageView, which carries the transition name set in fillData.
     */
    public interface OnPictureClickListener {
        void onPictureClicked(View view, int position);
    }
}
