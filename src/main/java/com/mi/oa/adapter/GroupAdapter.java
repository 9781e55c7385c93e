/*
 * Feeds a RecyclerView from one mixed list of plain Objects. MenuPluginsTitle entries become
 * section titles, Map entries become divider rows whose kind comes from a string value, and
 * BaseBoardEntity entries become grid or list plugin cells chosen by their own data type.
 * getItemViewType maps each element to a view-type constant, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. When the RecyclerView uses a GridLayoutManager,
 * a span lookup gives grid plugins one span and every other row four. Clicks on plugin cells reach
 * the registered listener with the position that binding stored in the view tag, and an optional
 * list of divider positions sets the edge margins of grid cells.
 */
package com.mi.oa.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.entity.MenuPluginsTitle;
import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.views.WaveLoadingProgress;

import java.util.List;
import java.util.Map;

public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    /**
     * Log tag for the margin and icon debug output in onBindViewHolder.
     */
    private String TAG = GroupAdapter.class.getName();
    /**
     * getItemViewType returns BaseBoardEntity.getDataType() unchanged, so an entity whose data
     * type is 1 is drawn as a grid cell and one whose type is 4 as a list row.
     */
    private final static int GRID_PLUGIN = 1;
    private final static int TITLE = 2;
    private final static int BIG_GRID_DIVIDER = 3;
    private final static int LIST_PLUGIN = 4;
    private final static int SMALL_DIVIDER = 5;
    private final static int BIG_LIST_DIVIDER = 6;
    private Context mContext;
    /**
     * The caller's list is kept by reference, not copied, so any outside change to it needs a
     * matching notify call on this adapter.
     */
    private List<Object> allData;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Adapter positions of divider rows; binding scans them from the end, so when they are in
     * ascending order the first hit is the nearest divider above a grid cell.
     */
    private List<Integer> dividerPos;

    public GroupAdapter(List<Object> datas, Context context){
        this.allData = datas;
        this.mContext = context;
    }

    public void setDividerPos(List<Integer> dividerPos) {
        this.dividerPos = dividerPos;
    }

    /**
     * Only grid and list plugin views register this listener, and the Integer it reads is the
     * position onBindViewHolder put in the tag.
     */
    @Override
    public void onClick(View v) {
        if(mOnItemClickListener != null){
            mOnItemClickListener.onItemClick(v,(Integer)v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view , int position );
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TITLE){
            View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_title,parent,false);
            TitleHolder titleHolder = new TitleHolder(titleView);
            return titleHolder;
        }else if(viewType == GRID_PLUGIN){
            View gridItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_board_item_more,parent,false);
            gridItemView.setOnClickListener(this);
            GridPluginHodler gridPluginHodler = new GridPluginHodler(gridItemView);
            return gridPluginHodler;
        }else if(viewType == BIG_LIST_DIVIDER){
            View divider = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_list_plugins_divider,parent,false);
            BigListDividerHolder divideHolder = new BigListDividerHolder(divider);
            return divideHolder;
        }else if(viewType == LIST_PLUGIN){
            View listView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_list_plugin,parent,false);
            listView.setOnClickListener(this);
            ListPluginHolder listPluginHolder = new ListPluginHolder(listView);
            return listPluginHolder;
        }else if(viewType == SMALL_DIVIDER){
            View divider = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plugins_list_divider,parent,false);
            SmallDivider smallDivider = new SmallDivider(divider);
            return smallDivider;
        }else if(viewType == BIG_GRID_DIVIDER){
            View divider = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_grid_plugins_divider,parent,false);
            BigGridDividerHolder bigGridDividerHolder = new BigGridDividerHolder(divider);
            return bigGridDividerHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bound view gets its position as tag, so onClick can report the position of the
        // cell that was tapped.
        holder.itemView.setTag(position);
        if(holder instanceof GridPluginHodler){
            BaseBoardEntity boardDatas = (BaseBoardEntity)allData.get(position);
            GridPluginHodler tmpHolder = (GridPluginHodler)holder;

            //设置左右边距
            if(dividerPos!=null && dividerPos.size() >0) {
                for(int i= dividerPos.size()-1;i >=0;i--){
                    Integer tmpDividerPos = dividerPos.get(i);
                    if(position > tmpDividerPos){
                        LogUtil.d(TAG, "tmpPluginPos: "+position+",tmpDividerPos: "+tmpDividerPos);
                        LinearLayout ll_plugin = tmpHolder.mLLPlugins;
                        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) ll_plugin.getLayoutParams();
                        // Integer division scales the 16-unit margin to a 360-unit-wide screen: a
                        // 1080 px display gives 3 px per unit, so 48 px.
                        int unitWidth = Device.DISPLAY_WIDTH/360;
                        if((position-tmpDividerPos)%4 == 1){
                            llParams.leftMargin = 16*unitWidth;
                            llParams.rightMargin = 0;
                        }else if((position-tmpDividerPos)%4 == 0){
                            llParams.leftMargin=0;
                            llParams.rightMargin = 16*unitWidth;
                        }else{
                            llParams.leftMargin=0;
                            llParams.rightMargin = 0;
                        }
                        ll_plugin.setLayoutParams(llParams);
                        // Stops at the first divider found, so earlier dividers never override the
                        // nearest one.
                        break;
                    }
                }
            }
            ImageView ivIcon = tmpHolder.mIvItemIcon;
            //删除下载进度
            tmpHolder.mWaveProgress.setVisibility(View.GONE);
            String itemUrl = boardDatas.getIcon_v3();
            LogUtil.d(TAG,"icon="+itemUrl);
            // With no icon URL, the default symbol is shown and no image load is started.
            if (TextUtils.isEmpty(itemUrl)) {
                ivIcon.setImageResource(R.mipmap.symbols_more7);
            } else {
                if (TextUtils.isEmpty(boardDatas.getIcon_v3())) {
                    ivIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_unknown2));
                } else {
                    // The icon is requested as a 44-unit square; on a 1080 px wide screen that is
                    // 3 * 44 = 132 px per side.
                    int unitWidth = (int) ((float)Device.DISPLAY_WIDTH / (float)360);
                    int i = 44;
                    GlideUtil.loadImage(mContext, boardDatas.getIcon_v3(), GlideUtil.SCALE_TYPE.NONE, 0, R.mipmap.symbols_more7, tmpHolder.mIvItemIcon, 0, unitWidth*i, unitWidth*i);
                }
            }
            // A count of zero hides the badge; counts above 99 are capped to the text "99+", so
            // 150 shows "99+" while 42 shows "42".
            if (boardDatas.msgNum == 0) {
                tmpHolder.mTvMsgNum.setVisibility(View.GONE);
            } else {
                tmpHolder.mTvMsgNum.setVisibility(View.VISIBLE);
                if (boardDatas.msgNum > 99) {
                    tmpHolder.mTvMsgNum.setText("99+");
                } else {
                    tmpHolder.mTvMsgNum.setText(boardDatas.msgNum + "");
                }
            }
            // A name equal to the string resource model_test is swapped for a fixed label; other
            // non-empty names are shown as given.
            if(!TextUtils.isEmpty(boardDatas.getName())){
                tmpHolder.mTvItemName.setText(boardDatas.getName());
                //查看一下名字是不是有问题
                if (boardDatas.getName().equals(mContext.getString(R.string.model_test))) {
                    tmpHolder.mTvItemName.setText("模板界面");
                } else {
                    tmpHolder.mTvItemName.setText(boardDatas.getName());
                }
            }
        }else if(holder instanceof TitleHolder){
            ((TitleHolder) holder).mTvTitle.setText(((MenuPluginsTitle)allData.get(position)).getName());
        }else if(holder instanceof ListPluginHolder){
            // List rows use the same icon rules and size as grid cells, but have no badge or
            // progress bar.
            BaseBoardEntity boardDatas = (BaseBoardEntity)allData.get(position);
            ListPluginHolder listHolder = (ListPluginHolder) holder;
            ImageView ivIcon = listHolder.mIvItemIcon;
            if (TextUtils.isEmpty(boardDatas.getIcon_v3())) {
                ivIcon.setImageResource(R.mipmap.symbols_more7);
            } else {
                if (TextUtils.isEmpty(boardDatas.getIcon_v3())) {
                    ivIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.symbols_more7));
                } else {
                    int unitWidth =(int)(((float) Device.DISPLAY_WIDTH) / ((float) 360));
                    int i = 44;
                    GlideUtil.loadImage(mContext, boardDatas.getIcon_v3(), GlideUtil.SCALE_TYPE.NONE, 0, R.mipmap.symbols_more7, ivIcon, 0,unitWidth*i, unitWidth*i);
                }
            }
            if(!TextUtils.isEmpty(boardDatas.getName())){
                listHolder.mTvItemName.setText(boardDatas.getName());
                //查看一下名字是不是有问题
                if (boardDatas.getName().equals(mContext.getString(R.string.model_test))) {
                    listHolder.mTvItemName.setText("模板界面");
                } else {
                    listHolder.mTvItemName.setText(boardDatas.getName());
                }
            }

            // Empty right-hand text is cleared explicitly so a reused row does not keep the text
            // of an earlier item.
            if(!TextUtils.isEmpty(boardDatas.getRightText())){
                listHolder.mTvItemNum.setText(boardDatas.getRightText());
            }else{
                listHolder.mTvItemNum.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return allData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Titles are matched first, then divider maps, then entities; any other element type falls
        // through to BIG_LIST_DIVIDER.
        if(allData.get(position) instanceof MenuPluginsTitle){
            return TITLE;
        }else if(allData.get(position) instanceof Map){
            Map mapData = (Map)allData.get(position);
            // The first key whose value is a non-empty string decides the divider: "small",
            // "bigGrid", or any other text for a big list divider. Values are cast to String, so a
            // non-String value throws ClassCastException. With several keys, the map's iteration
            // order picks the winner, and a map with no non-empty value ends as BIG_LIST_DIVIDER.
            for(Object key :mapData.keySet()){
                String type = (String) mapData.get(key);
                if(!TextUtils.isEmpty(type)){
                    if(type.equals("small")){
                        return SMALL_DIVIDER;
                    }else if(type.equals("bigGrid")){
                        return BIG_GRID_DIVIDER;
                    }else{
                        return BIG_LIST_DIVIDER;
                    }
                }
            }
        }else if(allData.get(position) instanceof BaseBoardEntity){
            BaseBoardEntity datas = (BaseBoardEntity)allData.get(position);
            int dataType = datas.getDataType();
            return dataType;
        }
        return BIG_LIST_DIVIDER;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The lookup is installed only for a GridLayoutManager. Grid plugins take one span and
        // every other type takes four, which with four columns puts plugins four to a row and
        // gives every other row its own line, matching the mod 4 column logic in binding.
        if(manager instanceof GridLayoutManager){
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    switch (type) {
                        case GRID_PLUGIN :
                            return 1;
                        case BIG_LIST_DIVIDER:
                            return 4;
                        case TITLE:
                            return 4;
                        case LIST_PLUGIN:
                            return 4;
                        case SMALL_DIVIDER:
                            return 4;
                        case BIG_GRID_DIVIDER:
                            return 4;
                        default:
                            return 4;
                    }
                }
            });
        }
    }

    /**
     * mLLPlugins is the container whose margins binding changes; mTvMsgNum holds the unread badge.
     */
    public static class GridPluginHodler extends RecyclerView.ViewHolder{

        ImageView mIvItemIcon;
        TextView mTvCircleNum;
        TextView mTvItemName;
        public WaveLoadingProgress mWaveProgress;
        private LinearLayout mLLPlugins;
        private TextView mTvMsgNum;
        public GridPluginHodler(View itemView) {
            super(itemView);
            mLLPlugins = (LinearLayout)itemView.findViewById(R.id.ll_plugins_board);
            mIvItemIcon = (ImageView)itemView.findViewById(R.id.base_board_item_icon);
            mTvCircleNum = (TextView)itemView.findViewById(R.id.base_board_item_circle);
            mTvItemName = (TextView)itemView.findViewById(R.id.base_board_item_name);
            mWaveProgress = (WaveLoadingProgress)itemView.findViewById(R.id.wave_progress_bar);
            mTvMsgNum = (TextView)itemView.findViewById(R.id.tv_msg_num);
        }
    }

    /**
     * Holds only the text view that shows the section name.
     */
    class TitleHolder extends  RecyclerView.ViewHolder{
        TextView mTvTitle;
        public TitleHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView)itemView.findViewById(R.id.tv_item_group_title);
        }
    }

    /**
     * Divider holders keep no child views; the inflated layout alone draws the divider.
     */
    class BigGridDividerHolder extends  RecyclerView.ViewHolder{

        public BigGridDividerHolder(View itemView) {
            super(itemView);
        }
    }

    class BigListDividerHolder extends RecyclerView.ViewHolder{

        public BigListDividerHolder(View itemView) {
            super(itemView);
        }
    }

    private class SmallDivider extends RecyclerView.ViewHolder{

        private SmallDivider(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row holder for list-style plugins; mTvItemNum shows the entity's right-hand text.
     */
    class ListPluginHolder extends RecyclerView.ViewHolder{
        ImageView mIvItemIcon;
        TextView mTvItemName;
        TextView mTvItemNum;
        TextView mTvCircleNum;

        private ListPluginHolder(View itemView) {
            super(itemView);
            mIvItemIcon = (ImageView)itemView.findViewById(R.id.iv_item_plugin_list);
            mTvItemName = (TextView) itemView.findViewById(R.id.tv_item_pulgin_name);
            mTvItemNum = (TextView) itemView.findViewById(R.id.tv_item_plugin_num);
            mTvCircleNum = (TextView)itemView.findViewById(R.id.base_board_item_circle);
        }
    }
}
