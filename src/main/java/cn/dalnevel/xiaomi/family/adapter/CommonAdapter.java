/*
 * Generic BaseAdapter base that holds a list and a row layout id supplied by the caller, and
 * leaves row binding to subclasses through fillData. getView obtains a ViewHolder for the layout,
 * calls fillData for the position, and plays an enter animation on the returned view when that
 * option is on. The expendData, removeData, setDataList and clear methods change the list in place
 * and then call notifyDataSetChanged so the list view redraws. expendData and removeData do
 * nothing on a null list, while clear still notifies.
 */
package cn.dalnevel.xiaomi.family.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.dalnevel.xiaomi.family.adapter.holder.ViewHolder;

import java.util.List;

/**
 * description: 通用的适配器
 **/
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> dataList;
    private int layoutId;
    /**
     * When true, getView runs runEnterAnimation on every row it returns, recycled rows included.
     */
    private boolean animateItem;
    private int lastAnimatedPosition;

    /**
     * 默认不打开配适器的动效
     *
     * @param dataList
     * @param layoutId
     */
    public CommonAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        this.dataList = dataList;
        this.layoutId = layoutId;
    }


    /**
     * Same as the three-argument constructor, but lets the caller switch the row enter animation
     * on; the other constructor leaves animateItem at false.
     */
    public CommonAdapter(Context context, List<T> dataList, int layoutId, boolean animateItem) {
        this.context = context;
        this.dataList = dataList;
        this.layoutId = layoutId;
        this.animateItem=animateItem;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // fillData runs after the holder for layoutId is obtained, so subclasses can look up that
        // layout's views for this row.
        ViewHolder viewHolder = ViewHolder.getViewHolder(context, convertView, parent, layoutId);
        fillData(viewHolder, position);
        View convertedView = viewHolder.getConvertView();
        if (animateItem) {
            //item进入动画
            runEnterAnimation(convertedView, position);
        }
        return convertedView;
    }

    /**
     * 填充数据
     *
     * @param holder
     * @param position
     */
    protected abstract void fillData(ViewHolder holder, int position);

    /**
     * 添加到列表中
     */
    public void expendData(List<T> datas) {
        if (dataList != null) {
            dataList.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加到列表中
     */
    public void expendData(T data) {
        if (dataList != null) {
            dataList.add(data);
            notifyDataSetChanged();
        }
    }
    /**
     * 从列表中移除
     */
    public void removeData(List<T> datas){
        if (dataList != null) {
            dataList.removeAll(datas);
            notifyDataSetChanged();
        }
    }
    /**
     * 从列表中移除
     */
    public void removeData(T data){
        if (dataList != null) {
            dataList.remove(data);
            notifyDataSetChanged();
        }
    }
    /**
     * 更新数据
     *
     * @param dataList
     */
    public void setDataList(List<T> dataList) {
        // The adapter's own list is emptied and refilled rather than replaced, so the list passed
        // to the constructor and any list obtained from getDataList see the new contents.
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * 清空数据并发通知
     */
    public void clear() {
        if (dataList != null) {
            dataList.clear();
        }
        // Notification happens even when the list is null, so the view refreshes to the zero rows
        // that getCount then reports.
        notifyDataSetChanged();
    }

    private Handler handler;

    void toast(final String msg) {
        // A toast has to be shown on the main thread. Calls from other threads are posted to a
        // Handler bound to the main looper, which is created on the first such call and then
        // reused.
        if (Looper.myLooper() == Looper.getMainLooper()) {//判断是不是主线程
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Returns the live list, not a copy; a caller that changes it must call notifyDataSetChanged
     * itself.
     */
    public List<T> getDataList() {
        return dataList;
    }


    /**
     * item进入动画
     *
     * @param view
     * @param position
     */
    public void runEnterAnimation(View view, int position) {
        view.measure(1, 1);
        // Both animators run together for 1000 ms: alpha rises from 0.3 to fully opaque while
        // rotationX turns from 90 degrees to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1);
        ObjectAnimator animator02 = ObjectAnimator.ofFloat(view, "rotationX", 90, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(animator, animator02);
        animatorSet.start();
        lastAnimatedPosition = position;

    }

}
