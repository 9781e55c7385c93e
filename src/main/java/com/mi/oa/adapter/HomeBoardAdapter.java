/*
 * Shows home-board plugin tiles, each a quarter of the screen wide, from the adapter's own
 * synchronized copy of an entity list, and overlays each tile with download or install progress.
 * An anonymous PluginUpdateListener.Stub receives status callbacks keyed by package name, writes
 * the status and progress onto matching entities and has notifyItemChanged run on the main thread.
 * registerPluginMonitor and unRegisterPluginMonitor add and remove that listener with
 * PluginUpdateUtil and are meant to be called in pairs. Binding draws the stored status or, after
 * a full refresh through updateData, progress queried from PluginUpdateUtil; dataStatus remembers
 * which kind of refresh happened last.
 */
package com.mi.oa.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.util.DensityUtils;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.pluginDeal.PluginUpdateListener;
import com.mi.oa.pluginDeal.PluginUpdateUtil;
import com.mi.oa.util.StringUtil;
import com.mi.oa.util.ViewClickUtil;
import com.mi.oa.views.WaveLoadingProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeBoardAdapter extends RecyclerView.Adapter<HomeBoardAdapter.HomeViewHolder> {
    /**
     * Values for dataStatus, which decides whether a tile with no stored status asks
     * PluginUpdateUtil for progress.
     */
    private static final int DATA_STATUS_INIT = 0;
    private static final int DATA_STATUS_REFRESH_SINGLE = 1;
    private static final int DATA_STATUS_REFRESH_ALL = 2;
    private List<BaseBoardEntity> mList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private PluginUpdateListener pluginUpdateLitener;
    private int dataStatus = DATA_STATUS_INIT;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter;
     * runOnUiThread posts here to reach the main thread.
     */
    private Handler handler = new Handler();

    public HomeBoardAdapter(Context context, List<BaseBoardEntity> list) {
        // The caller's list is copied into a synchronized list, so callback threads and the UI
        // share one guarded list and later edits to the caller's list are not seen.
        mList = Collections.synchronizedList(new ArrayList<BaseBoardEntity>());
        mContext = context;
        mList.clear();
        mList.addAll(list);
        // Each callback turns into a status plus a progress value. Download stages pass 0 or the
        // reported progress, install stages pass 100, and failures and cancel pass 0.
        pluginUpdateLitener = new PluginUpdateListener.Stub() {

            @Override
            public void waitingForDownload(String packageId) {
                updateItem(packageId, BaseBoardEntity.PluginStatus.WAITING_FOR_DOWNLOAD,0);
            }

            @Override
            public void downLoading(String packageId, int progress) {
                updateItem(packageId, BaseBoardEntity.PluginStatus.DOWNLOADING, progress);
            }

            @Override
            public void downloadError(String pkg) {
                updateItem(pkg,BaseBoardEntity.PluginStatus.DOWNLOAD_ERROR,0);
            }

            @Override
            public void downloadCancel(String pkg) {
                updateItem(pkg,BaseBoardEntity.PluginStatus.DOWNLOAD_CANCEL,0);
            }

            @Override
            public void waitingForInstall(String pkg) {
                updateItem(pkg,BaseBoardEntity.PluginStatus.WAITING_FOR_INSTALL,100);
            }

            @Override
            public void installing(String pkg) {
                updateItem(pkg,BaseBoardEntity.PluginStatus.INSTALLING,100);
            }

            @Override
            public void installSuccess(String pkg) {
                updateItem(pkg,BaseBoardEntity.PluginStatus.INSTALL_SUCCESS,100);
            }

            @Override
            public void installFailed(String pkg) {
                //安装失败界面
                updateItem(pkg,BaseBoardEntity.PluginStatus.INSTALL_FAILED,0);
            }

            // Part of the stub's interface; it does nothing here.
            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {

            }
        };
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * A null list leaves the adapter empty. Marking a full refresh makes each bind of a tile with
     * no status query PluginUpdateUtil for a running download.
     */
    synchronized void updateData(List<BaseBoardEntity> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        dataStatus = DATA_STATUS_REFRESH_ALL;
        notifyDataSetChanged();
    }

    public void registerPluginMonitor(){
        PluginUpdateUtil.registerUpdateListener(pluginUpdateLitener);
    }

    public void unRegisterPluginMonitor(){
        PluginUpdateUtil.unRegisterUpdateListener(pluginUpdateLitener);
    }

    /**
     * Every entity whose package name equals the id is updated, so duplicates each get a status
     * and a notify call. dataStatus switches to single refresh even when nothing matches, after
     * which tiles with no status hide their bar instead of querying.
     */
    private synchronized void updateItem(String packgeId, BaseBoardEntity.PluginStatus status,int progress){
        //如果不在当前数据中就是不显示的
        if(mList==null || mList.isEmpty() || StringUtil.isEmpty(packgeId)){
            return;
        }else{
            dataStatus=DATA_STATUS_REFRESH_SINGLE;
            for(int i=0;i<mList.size();i++){
                // The loop index is copied to a final local so the Runnable can use it after the
                // loop moves on.
                final int index = i;
                BaseBoardEntity plugin = mList.get(i);
                if(StringUtil.isEmpty(plugin.getPackageName())){
                    continue;
                }else{
                    if(packgeId.equals(plugin.getPackageName())){
                       plugin.setPluginStatus(status);
                        plugin.setDownloadProgress(progress);
                        //在主线程中刷新该项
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
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_board_item, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, int position) {
        final BaseBoardEntity boardDatas = mList.get(position);
        // A null slot keeps its place in the list but hides the whole tile.
        if (boardDatas == null) {
            holder.mContainer.setVisibility(View.GONE);
            return;
        }
        holder.mContainer.setVisibility(View.VISIBLE);
        ImageView ivIcon = holder.mImageView;
        if (TextUtils.isEmpty(boardDatas.getIcon_v3())) {
            ivIcon.setImageResource(R.mipmap.symbols_more7);
        } else {
            String itemUrl = boardDatas.getIcon_v3();
            // Loaded center-cropped with the default symbol as fallback, unlike the fixed-size
            // loads in GroupAdapter.
            GlideUtil.loadImage(mContext, itemUrl, GlideUtil.SCALE_TYPE.CENTER_CROP, 0, R.mipmap.symbols_more7, ivIcon, 0);
        }
        // Zero hides the badge; counts above 99 show as "99+".
        if (boardDatas.msgNum == 0) {
            holder.mMsgCount.setVisibility(View.GONE);
        } else {
            holder.mMsgCount.setVisibility(View.VISIBLE);
            String text;
            if (boardDatas.msgNum > 99) {
                text = "99+";
            } else {
                text = boardDatas.msgNum + "";
            }
            holder.mMsgCount.setText(text);
        }
        holder.mTitle.setText(boardDatas.getName());
        //利用item数据来初始化界面
        holder.mTitle.setText(boardDatas.getName());
        //查看一下名字是不是有问题
        if (boardDatas.getName().equals(mContext.getString(R.string.model_test))) {
            holder.mTitle.setText("模板界面");
        } else {
            holder.mTitle.setText(boardDatas.getName());
        }
        //根据下载的信息来更新下载进度
        BaseBoardEntity.PluginStatus status = boardDatas.getPluginStatus();
        if(status != null){
            switch (status){
                case INSTALL_FAILED:
                case DOWNLOAD_ERROR:
                case DOWNLOAD_CANCEL:
                    //取消下载界面
                    boardDatas.setPluginStatus(null);
                    holder.mProgress.setVisibility(View.GONE);
                    break;
                case INSTALLING:
                case WAITING_FOR_INSTALL:
                case DOWNLOADING:
                case WAITING_FOR_DOWNLOAD:
                    // Download progress fills only three quarters of the bar: 60% gives 60 * 0.75
                    // / 100 = 0.45. Install stages, which pass 100, show 0.75, and only
                    // INSTALL_SUCCESS fills the bar to 1.
                    holder.mProgress.setProgress((boardDatas.getDownloadProgress() * 1.0f * 0.75f) / 100);
                    holder.mProgress.setVisibility(View.VISIBLE);
                    break;
                case INSTALL_SUCCESS:
                    holder.mProgress.setProgressWithAnim(1);
                    holder.mProgress.setVisibility(View.VISIBLE);
                    // The bar is hidden 300 ms after the fill animation. The status stays
                    // INSTALL_SUCCESS, so each later bind of this tile plays the animation again.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.mProgress.setVisibility(View.GONE);
                        }
                    }, 300);
                    break;
            }
        }else{
            // Only after updateData is PluginUpdateUtil asked for progress. A negative value means
            // no known download and hides the bar, and it uses the same 0.75 scale as live
            // callbacks.
            if(dataStatus==DATA_STATUS_REFRESH_ALL){//如果是全量数据刷新
                //查看是否正在下载
                int downloadProgress = PluginUpdateUtil.getPluginDownloadProgress(boardDatas.getPackageName());
                // A non-negative value means PluginUpdateUtil knows of a download. The bar shows
                // that fetched progress.
                if(downloadProgress>=0){
                    holder.mProgress.setProgress((downloadProgress * 1.0f * 0.75f) / 100);
                    holder.mProgress.setVisibility(View.VISIBLE);
                }else{
                    holder.mProgress.setVisibility(View.GONE);
                }
            }else{
                holder.mProgress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void runOnUiThread(Runnable runnable) {
        // Runs the task inline when already on the main looper; otherwise it is queued on the
        // adapter's handler.
        if (Looper.getMainLooper() == Looper.myLooper())
            runnable.run();
        else {
            handler.post(runnable);
        }
    }

    class HomeViewHolder extends RecyclerView.ViewHolder {

        private View mContainer;
        private ImageView mImageView;
        private TextView mMsgCount;
        private TextView mTitle;
        private WaveLoadingProgress mProgress;

        private HomeViewHolder(final View itemView) {
            super(itemView);
            // Each tile is set to a quarter of the display width, with 5 dp of padding on the left
            // and right.
            int width = Device.DISPLAY_WIDTH / 4;
            itemView.getLayoutParams().width = width;
            itemView.setPadding(DensityUtils.dip2px(5), 0, DensityUtils.dip2px(5), 0);
            mContainer = itemView.findViewById(R.id.ll_plugins_board);
            mImageView = (ImageView) itemView.findViewById(R.id.base_board_item_icon);
            mProgress = (WaveLoadingProgress)itemView.findViewById(R.id.wave_progress_bar);
            mMsgCount = (TextView) itemView.findViewById(R.id.tv_msg_num);
            mTitle = (TextView) itemView.findViewById(R.id.base_board_item_name);
            // The click callback is attached only if a listener was set before this holder was
            // created; holders created earlier never get one.
            if (mOnItemClickListener != null) {
                ViewClickUtil.onViewClick(itemView, 1000, new ViewClickUtil.OnClickCallBack() {
                    @Override
                    public void onClick(View v) {
                        // The layout position picks both the index passed out and the entity read
                        // from the shared list.
                        mOnItemClickListener.onClick(getLayoutPosition(), mList.get(getLayoutPosition()));
                    }
                });
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(int index, BaseBoardEntity baseBoardEntity);
    }
}
