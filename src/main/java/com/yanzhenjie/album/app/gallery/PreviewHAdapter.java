/*
 * Binds a list of entities, each holding an AlbumFile or a String, to image rows drawn by the
 * configured album loader. Each row also shows a selection overlay when its entity's isSelect flag
 * is true. A tap on a row goes through setSelected, which moves the flag, redraws the old and new
 * rows and reports the new position to the listener.
 */
package com.yanzhenjie.album.app.gallery;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.R;

import java.util.List;

public class PreviewHAdapter extends RecyclerView.Adapter<PreviewHAdapter.PreviewHViewHolder> {
    private List<Entity> mList;
    private Context mContext;
    /**
     * Index of the entity whose isSelect flag is true; setSelected clears the flag at this index,
     * so it must match the list's flags.
     */
    private int mSelectPos = 0;
    private OnItemClickListener mOnItemClickListener;

    public PreviewHAdapter(List<Entity> list, Context context) {
        mList = list;
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    @NonNull
    @Override
    public PreviewHViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int index) {
        return new PreviewHViewHolder(LayoutInflater.from(mContext).inflate(R.layout.album_preview_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHViewHolder previewHViewHolder, int index) {
        // Only AlbumFile and String payloads are loaded; any other type loads no image.
        Object object = mList.get(index).o;
        if (object instanceof AlbumFile) {
            Album.getAlbumConfig().getAlbumLoader().load(previewHViewHolder.mImageView, (AlbumFile) object);
        } else if (object instanceof String) {
            Album.getAlbumConfig().getAlbumLoader().load(previewHViewHolder.mImageView, (String) object);
        }

        // Visibility is set both ways because holders are reused for other positions.
        if (mList.get(index).isSelect) {
            previewHViewHolder.mSelectedView.setVisibility(View.VISIBLE);
        } else {
            previewHViewHolder.mSelectedView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class PreviewHViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        View mSelectedView;

        public PreviewHViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.iv_item);
            mSelectedView = itemView.findViewById(R.id.v_selected);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(getLayoutPosition());
                }
            });
        }
    }

    public void setSelected(int pos) {
        // Tapping the already selected row does nothing and does not call the listener.
        if (mSelectPos == pos) {
            return;
        }
        mList.get(mSelectPos).isSelect = false;
        mList.get(pos).isSelect = true;
        // Example: with 0 selected, a tap on row 3 clears entity 0, flags entity 3, rebinds rows 0
        // and 3 and passes 3 to the listener.
        notifyItemChanged(mSelectPos);
        notifyItemChanged(pos);
        mSelectPos = pos;
        // The listener must be set before the first selection change.
        mOnItemClickListener.onClick(pos);
    }

    public static class Entity {
        Object o;
        boolean isSelect;
    }
}
