/*
 * Shows a user's list of service entries in a RecyclerView, mixing BaseBoardEntity rows with
 * UserListModel spacer and line rows, and keeps each service row's loading icon in step with
 * plugin download and install progress. setPluginData copies package names onto entries by plugin
 * id; the listener added by registerPluginMonitor then finds rows by package name, updates their
 * status and progress, and refreshes those rows on the main thread. onBindViewHolder turns each
 * status into a spinning loading icon or a plain arrow, and shows either an unread count or a
 * right-hand text. registerPluginMonitor and unRegisterPluginMonitor add and remove the same
 * listener instance.
 */
package com.mi.oa.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.entity.UserListModel;
import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.surpport.RecyclerViewHolder;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.pluginDeal.PluginUpdateListener;
import com.mi.oa.pluginDeal.PluginUpdateUtil;
import com.mi.oa.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:用户的适配器
 */
public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "com.mi.oa.adapter.UserAdapter";
    /**
     * UserListModel rows return these codes from getDataType, while every BaseBoardEntity row is
     * type 1.
     */
    private static final int TYPE_USER_LIST_ITEM = 1;//成员中的列表
    private static final int TYPE_USER_GRAY_BOUNDARY = 2;//成员中的灰色分割线
    private static final int TYPE_USER_GRAY_LINE = 3;//中间的灰线
    /**
     * The caller's own list; status callbacks change the entities in it in place.
     */
    private List<Object> listModels;
    private Context mContext;
    private OnChildClickListener mListener;
    private PluginUpdateListener pluginUpdateListener;
    /**
     * Bound to the main looper so callbacks that arrive on other threads can post row refreshes to
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public UserAdapter(Context context, List<Object> listModels) {
        this.mContext = context;
        this.listModels = listModels;
        // Turns plugin download and install callbacks into status changes on matching rows. A
        // failed install sets the row to INSTALL_FAILED.
        pluginUpdateListener = new PluginUpdateListener.Stub() {
            @Override
            public void waitingForDownload(String packageName) {
                notifyDataChanged(packageName, BaseBoardEntity.PluginStatus.WAITING_FOR_DOWNLOAD, 0);
            }

            @Override
            public void downLoading(String packageName, int progress) {
                notifyDataChanged(packageName, BaseBoardEntity.PluginStatus.DOWNLOADING, progress);
            }

            @Override
            public void downloadError(String packageName) {
                notifyDataChanged(packageName, BaseBoardEntity.PluginStatus.DOWNLOAD_ERROR, 0);
            }

            @Override
            public void downloadCancel(String packageName) {
                notifyDataChanged(packageName, BaseBoardEntity.PluginStatus.DOWNLOAD_CANCEL, 0);
            }

            @Override
            public void waitingForInstall(String packageName) {
                // Progress 100 is passed here, but notifyDataChanged stores progress only for
                // DOWNLOADING.
                notifyDataChanged(packageName, BaseBoardEntity.PluginStatus.WAITING_FOR_INSTALL, 100);
            }

            @Override
            public void installing(String packageName) {
                notifyDataChanged(packageName, BaseBoardEntity.PluginStatus.INSTALLING, 100);
            }

            @Override
            public void installSuccess(String packageName) {
                notifyDataChanged(packageName, BaseBoardEntity.PluginStatus.INSTALL_SUCCESS, 0);
            }

            @Override
            public void installFailed(String packageName) {
                notifyDataChanged(packageName, BaseBoardEntity.PluginStatus.INSTALL_FAILED, 0);
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {
            }
        };
    }

    /**
     * Synchronized so callbacks from several threads do not run their status updates on the shared
     * entities at the same time. Scans every row and updates each BaseBoardEntity whose package
     * name equals the given one. If a matching row already has this status, the whole scan ends at
     * once, except for DOWNLOADING, which always passes so new progress values get through. For
     * example, DOWNLOADING at 30 and then at 45 refreshes the row twice, while a second INSTALLING
     * changes nothing.
     */
    private synchronized void notifyDataChanged(String packageName, final BaseBoardEntity.PluginStatus pluginStatus, int progress) {
        if (null == listModels || listModels.isEmpty() || StringUtil.isEmpty(packageName)) {
            return;
        }

        for (int i = 0; i < listModels.size(); i++) {
            if (listModels.get(i) instanceof BaseBoardEntity) {
                BaseBoardEntity boardEntity = (BaseBoardEntity) listModels.get(i);
                if (!StringUtil.isEmpty(boardEntity.getPackageName()) && packageName.equals(boardEntity.getPackageName())) {
                    if (pluginStatus == boardEntity.getPluginStatus() && pluginStatus != BaseBoardEntity.PluginStatus.DOWNLOADING) {
                        return;
                    }
                    boardEntity.setPluginStatus(pluginStatus);
                    if (BaseBoardEntity.PluginStatus.DOWNLOADING == pluginStatus) {
                        boardEntity.setDownloadProgress(progress);
                    }
                    // Copied to a final local so the runnable, which may run later on the main
                    // thread, refreshes the row found in this pass of the loop.
                    final int index = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(index);
                        }
                    });
                }
            }
        }

    }

    /**
     * Runs inline when already on the main thread, so the refresh happens at once; otherwise it is
     * queued on the main handler.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void setListener(OnChildClickListener listener) {
        mListener = listener;
    }

    /**
     * Null and empty lists both count as empty.
     */
    public boolean isEmpty() {
        return null == listModels || listModels.isEmpty();
    }

    /**
     * Type codes other than 1, 2 and 3 get a holder from RecyclerViewHolder.getViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_USER_LIST_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_user_item, parent, false);
            return new UserItemViewHolder(v);
        } else if (viewType == TYPE_USER_GRAY_BOUNDARY) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_boundary, parent, false);
            return new UserBoundaryViewHolder(v);
        } else if (viewType == TYPE_USER_GRAY_LINE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_line, parent, false);
            return new UserItemLineViewHolder(v);
        } else {
            return RecyclerViewHolder.getViewHolder(mContext, parent, 0);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        // With no listener set, service rows are not bound at all; the listener check guards both
        // the click handler and the data binding.
        if (viewHolder instanceof UserItemViewHolder && null != mListener) {
            ((UserItemViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than using the bound position, since
                    // rows can move after binding.
                    int youPosition = viewHolder.getAdapterPosition();
                    // 没有有效的位置时不做任何操作
                    if (youPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mListener.onChildClick(v, (BaseBoardEntity) listModels.get(youPosition));
                }
            });
            UserItemViewHolder holder = (UserItemViewHolder) viewHolder;
            BaseBoardEntity data = (BaseBoardEntity) listModels.get(position);
            //放置服务的默认logo
            if ("hostFeedback".equals(data.getPluginId())) {
                holder.user_item_left_image.setImageResource(R.drawable.ic_feedback);
            }else {
                holder.user_item_left_image.setImageResource(R.drawable.enevt_place);
            }
            String leftUrl = data.getIcon();
            if (!TextUtils.isEmpty(leftUrl)) {
                GlideUtil.loadImage(mContext, leftUrl, GlideUtil.SCALE_TYPE.NONE, 0, 0, holder.user_item_left_image, 0);
            }

            String title = data.getName();
            String rightTxt = data.getRightText();
            if (!TextUtils.isEmpty(title)) {
                holder.user_item_name.setText(title);
            }
            int number = data.getMsgNum();

            // An unread count wins over right text. A count of 3 shows "3" on the badge background
            // in 12sp white, while a count of 0 with right text shows that text in 15sp grey. Each
            // branch sets background, size and colour, because a recycled view keeps the previous
            // row's style.
            if (number > 0) {
                holder.user_item_desc.setBackgroundResource(R.drawable.bg_msg_num);
                holder.user_item_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.user_item_desc.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.user_item_desc.setText(String.valueOf(number));
                holder.user_item_desc.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(rightTxt)) {
                holder.user_item_desc.setBackgroundResource(R.color.transparent);
                holder.user_item_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.user_item_desc.setTextColor(mContext.getResources().getColor(R.color.base_title_black_50));
                holder.user_item_desc.setVisibility(View.VISIBLE);
                holder.user_item_desc.setText(rightTxt);
            } else {
                holder.user_item_desc.setVisibility(View.GONE);
                holder.user_item_desc.setText("");
            }

            // Waiting, downloading and installing states spin the icon; error, cancel, failure,
            // success and a null status show the arrow.
            if (data.getPluginStatus() != null) {
                switch (data.getPluginStatus()) {
                    case DOWNLOADING:
                        startAnim(holder);
                        break;
                    case DOWNLOAD_ERROR:
                        stopAnim(holder);
                        break;
                    case DOWNLOAD_CANCEL:
                        stopAnim(holder);
                        break;
                    case INSTALL_FAILED:
                        stopAnim(holder);
                        break;
                    case INSTALL_SUCCESS:
                        stopAnim(holder);
                        break;
                    case WAITING_FOR_DOWNLOAD:
                        startAnim(holder);
                        break;
                    case INSTALLING:
                        startAnim(holder);
                        break;
                    case WAITING_FOR_INSTALL:
                        startAnim(holder);
                        break;
                    default:
                        break;
                }
            } else {
                stopAnim(holder);
            }


        }
    }

    /**
     * Puts the arrow back and cancels any animation already attached to the image.
     */
    private void stopAnim(UserItemViewHolder holder) {
        if (null != holder.user_item_next_image && null != holder.user_item_next_image.getAnimation()) {
            if (holder.user_item_next_image != null && holder.user_item_next_image.getAnimation() != null) {
                holder.user_item_next_image.setImageResource(R.mipmap.arrow_right);
                holder.user_item_next_image.getAnimation().cancel();
            }
        } else {
            holder.user_item_next_image.setImageResource(R.mipmap.arrow_right);
        }
    }

    /**
     * Switches to the loading icon and restarts the image's existing animation, or loads the
     * one-second rotation and attaches it on first use.
     */
    private void startAnim(UserItemViewHolder holder) {
        if (null != holder.user_item_next_image && null != holder.user_item_next_image.getAnimation()) {
            if (holder.user_item_next_image != null && holder.user_item_next_image.getAnimation() != null) {
                holder.user_item_next_image.setImageResource(R.mipmap.plugin_loading_lite);
                holder.user_item_next_image.getAnimation().start();
            }
        } else {
            holder.user_item_next_image.setImageResource(R.mipmap.plugin_loading_lite);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotation_anim_1s);
            holder.user_item_next_image.setAnimation(animation);
            animation.start();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any BaseBoardEntity is a service row, UserListModel carries its own type, and any other
        // object is also treated as a service row.
        if (listModels.get(position) instanceof BaseBoardEntity) {
            return TYPE_USER_LIST_ITEM;
        } else if (listModels.get(position) instanceof UserListModel) {
            return ((UserListModel) listModels.get(position)).getDataType();
        } else {
            return TYPE_USER_LIST_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return listModels.size() > 0 ? listModels.size() : 0;
    }

    /**
     * Matches entries to plugins by plugin id and copies the package name, which the status
     * callbacks use to find rows. Entries with a null id or no match keep their package name, and
     * a null list does nothing. It calls no notify method, so the rows on screen are not redrawn.
     */
    public void setPluginData(ArrayList<PluginInfoEntity> data) {
        if (data != null) {
            for (Object o : listModels) {
                if (o instanceof BaseBoardEntity) {
                    for (PluginInfoEntity e : data) {
                        if (((BaseBoardEntity) o).getPluginId() != null && ((BaseBoardEntity) o).getPluginId().equals(e.getPluginId())) {
                            ((BaseBoardEntity) o).setPackageName(e.getPackageName());
                        }
                    }

                }
            }
        }
    }

    public void registerPluginMonitor() {
        // After this, status callbacks start changing rows; setPluginData should already have set
        // the package names, or no row will match.
        PluginUpdateUtil.registerUpdateListener(pluginUpdateListener);
    }

    public void unRegisterPluginMonitor() {
        PluginUpdateUtil.unRegisterUpdateListener(pluginUpdateListener);
    }

    public interface OnChildClickListener {
        void onChildClick(View view, BaseBoardEntity data);
    }


    public static class UserItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same root view as the base class's itemView.
         */
        public View itemView;
        //items
        private ImageView user_item_left_image;//左侧的图标
        private TextView user_item_name;//名字
        private TextView user_item_desc;//右侧的描述或消息数
        private ImageView user_item_next_image;//右侧的箭头

        private UserItemViewHolder(View view) {
            super(view);
            itemView = view;
            user_item_left_image = (ImageView) view.findViewById(R.id.user_item_left_image);
            user_item_name = (TextView) view.findViewById(R.id.user_item_name);
            user_item_desc = (TextView) view.findViewById(R.id.user_item_desc);
            user_item_next_image = (ImageView) view.findViewById(R.id.user_item_next_image);
        }
    }

    /**
     * The spacer and line holders carry no data, so onBindViewHolder leaves them as inflated.
     */
    private static class UserBoundaryViewHolder extends RecyclerView.ViewHolder {
        private UserBoundaryViewHolder(View view) {
            super(view);
        }

    }

    private static class UserItemLineViewHolder extends RecyclerView.ViewHolder {
        private UserItemLineViewHolder(View view) {
            super(view);
        }

    }

}
