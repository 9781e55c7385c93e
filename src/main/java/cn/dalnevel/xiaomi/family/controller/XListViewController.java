/*
 * Drives paging for an XListView. Pull-to-refresh and load-more gestures become page numbers
 * passed to the callback registered by loadForPage. The caller fetches that page and returns it
 * through handleListViewData, which merges it into one accumulated list. loadForPage must be
 * called before the first gesture, because the listener invokes the callback without a null check.
 * The isLoadMore flag links a gesture to the next result, so that page is appended instead of
 * replacing the list.
 */
package cn.dalnevel.xiaomi.family.controller;

import android.content.Context;
import android.widget.Toast;

import cn.dalnevel.xiaomi.family.entity.CommonListEntity;
import cn.dalnevel.xiaomi.family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.family.view.refreshview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: XListView 下拉刷新控制类
 */
public class XListViewController<T> {
    private Context mContext;
    /**
     * Page counter starting at 1; refresh resets it to 1 and load-more increments it.
     */
    private int pageNo = 1;
    private XListView listView;
    private boolean isLoadMore = false; //是否加载更多
    /**
     * Set through setTitleSelect and cleared by the next handleListViewData call whose data is
     * empty or missing.
     */
    private boolean isTitleSelect = false; //是否TitleSelect更改Status筛选
    /**
     * Rows accumulated across pages; the same list instance is handed to every result callback.
     */
    private List<T> dataLists = new ArrayList<T>();
    private CommonListEntity<T> resultData;
    private FragmentCallback<Integer> callback;

    public XListViewController(Context mContext, XListView view) {
        this.mContext = mContext;
        this.listView = view;
        initListView(listView);
    }

    private XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {
        public void onRefresh() {
            pageNo = 1; //从第一页刷新
            callback.onCallBack(pageNo);
        }

        public void onLoadMore() {
            //这个pageNo不能大于总页数，代表已经没有新的数据需要刷新了，
            if (null != resultData && (pageNo < resultData.totalPages)) {
                pageNo++;
                isLoadMore = true;
                callback.onCallBack(pageNo);
            }
        }
    };
    
    private void initListView(XListView listView) {
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows totalPages above the current page.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(mIXListViewListener);
    }

    public void loadForPage(FragmentCallback<Integer> callback) {
        this.callback = callback;
    }

    public void setTitleSelect(boolean isTitleSelect) {
        this.isTitleSelect = isTitleSelect;
    }

    public void handleListViewData(CommonListEntity<T> data, FragmentCallback<List<T>> callback) {
        this.resultData = data;
        if (null != resultData && null != resultData.result) {
            // For example, totalPages 5 with pageNo 2 enables load-more, while pageNo 5 disables
            // it.
            if (resultData.totalPages > pageNo) {  //如果总页数大于pageNo，说明还有新数据可以加载
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            if (null != resultData.result && resultData.result.size() > 0) {
                // A refresh or first load replaces the rows; a load-more appends once and resets
                // the flag, so the following result replaces again.
                if (!isLoadMore) {
                    dataLists.clear();
                } else {
                    isLoadMore = false;
                }
                dataLists.addAll(resultData.result);
                callback.onCallBack(dataLists);
            } else {
                // For an empty page after load-more, the existing rows are kept and no callback
                // fires; otherwise the list is cleared and delivered empty.
                if (isLoadMore) {
                    isLoadMore = false;
                } else {
                    if (isTitleSelect) {
                        dataLists.clear();
                        callback.onCallBack(dataLists);
                        isTitleSelect = false;
                    } else {
                        dataLists.clear();
                        callback.onCallBack(dataLists);
                    }

                }
                // An empty page means there is nothing further to load.
                listView.setPullLoadEnable(false);
            }
        } else {
            // With null data or a null result, rows are cleared and delivered only after a title
            // selection; otherwise they stay and a short toast is shown.
            if (isTitleSelect) {
                dataLists.clear();
                callback.onCallBack(dataLists);
                isTitleSelect = false;
            }
            isLoadMore = false;
            Toast.makeText(mContext, "暂无数据！", Toast.LENGTH_SHORT).show();
        }
        // The indicators are stopped on every path so that later gestures can start them again.
        onLoad();
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(true);
    }

    /**
     * Sets the base that the next load-more increments from; refresh always resets it to 1.
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

}
