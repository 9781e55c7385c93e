/*
 * Shows a paged list of documents in one folder and opens a tapped document in an Office or PDF
 * reader. init wires the views and callbacks, reads the folder id, and then calls getDocList.
 * getDocList checks the network and requests page pageNo (20 per page) for that folder. It passes
 * the result to XListViewController, whose callback replaces the contents of dataLists, the list
 * the adapter is bound to. Swipe refresh resets pageNo to 1 and the controller's page callback
 * sets it when paging. Offline or empty results swap the list for the no-data panel.
 */
package cn.dalnevel.xiaomi.family.onlineDoc.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.controller.XListViewController;
import cn.dalnevel.xiaomi.family.entity.CommonListEntity;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.OnErrorListener;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.http.util.NetUtil;
import cn.dalnevel.xiaomi.family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.family.onlineDoc.adapter.DocAdapter;
import cn.dalnevel.xiaomi.family.onlineDoc.fileSelector.SelectFileActivity;
import cn.dalnevel.xiaomi.family.onlineDoc.result.DocInfo;
import cn.dalnevel.xiaomi.family.view.refreshview.XListView;

import com.mi.oa.lib.common.util.ToastUtils;
import com.mi.oa.lib.common.widget.CommonButton;
import com.onlineDoc.DocConfig;
import com.onlineDoc.office.system.FileKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentActivity extends DocBaseActivity {

    private LinearLayout ll_no_data;
    private ImageView iv_nothing;
    private TextView tv_no_net;
    private CommonButton cb_againrefreshbtn;

    private SwipeRefreshLayout mRefreshLayout;
    private XListView lvDocs;
    /**
     * DocAdapter holds this same instance, so it is changed in place with clear and addAll and
     * never reassigned; a new list would leave the adapter showing the old one.
     */
    private List<DocInfo> dataLists = new ArrayList<>();
    private DocAdapter docAdapter;
    private XListViewController<DocInfo> controller;

    /**
     * Page sent to the server, starting at 1. Swipe refresh sets it back to 1, and the
     * controller's page callback sets it otherwise.
     */
    private int pageNo = 1;
    /**
     * Folder id from the "fileId" extra, sent as the "type" parameter of the list request.
     */
    private String fileId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc);
        init();
    }

    private void init() {
        String folderName = getIntent().getStringExtra("folderName");

        ((TextView) findViewById(R.id.tv_title)).setText(folderName);
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView ivRight = (ImageView) findViewById(R.id.iv_right);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.ic_folder_gray);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DocumentActivity.this, SelectFileActivity.class);
                intent.putExtra("targetDirPath", DocConfig.DOC_DIR);
                startActivity(intent);
            }
        });

        fileId = getIntent().getStringExtra("fileId");
        initNoDataView();
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.refresh_circle_color), getResources().getColor(R.color.refresh_circle_color));
        lvDocs = (XListView) findViewById(R.id.xlist_view);
        // Pull-to-refresh is handled by the surrounding SwipeRefreshLayout, so the list view's own
        // pull gesture is turned off.
        lvDocs.setPullRefreshEnable(false);
        docAdapter = new DocAdapter(this, dataLists);
        lvDocs.setAdapter(docAdapter);

        mRefreshLayout.setEnabled(true);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The controller is reset to page 1 as well so its paging state matches. The
                // layout stays disabled until a response or error re-enables it, which blocks
                // overlapping refreshes.
                pageNo = 1;
                controller.setPageNo(pageNo);
                getDocList();
                mRefreshLayout.setEnabled(false);
            }

        });

        controller = new XListViewController<DocInfo>(mContext, lvDocs);
        // The controller reports the next page number here; it is stored before the request
        // because getDocList reads pageNo.
        controller.loadForPage(new FragmentCallback<Integer>() {
            @Override
            public void onCallBack(Integer data) {
                pageNo = data;
                getDocList();
            }
        });

        lvDocs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reading through the view's adapter rather than dataLists keeps position i
                // aligned if the list view adds header rows.
                DocInfo docInfo = (DocInfo) adapterView.getAdapter().getItem(i);

                // The remote name uses fileName and the local name uses title, both with the
                // extension. For example, fileName "a1", title "Report" and type "docx" give
                // "a1.docx" and "Report.docx"; the support check sees only the remote name.
                String fileName = docInfo.getFileName() + "." + docInfo.getFileType();
                String localFileName = docInfo.getTitle() +"."+ docInfo.getFileType();
                Intent intent = new Intent();
                intent.putExtra("remoteFileName", fileName);
                intent.putExtra("localFileName", localFileName);
                //判断是否为支持的Office文档
                if (FileKit.instance().isSupport(fileName)) {
                    intent.setClass(DocumentActivity.this, OfficeReaderActivity.class);
                    startActivity(intent);
                } else if ("pdf".equals(docInfo.getFileType())) {
                    intent.setClass(DocumentActivity.this, PdfReaderActivity.class);
                    startActivity(intent);
                }else{
                    ToastUtils.showToast(mContext, getString(R.string.not_support_file));
                }

            }
        });

        getDocList();
    }

    private void initNoDataView() {
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        iv_nothing = (ImageView) findViewById(R.id.iv_nothing);
        tv_no_net = (TextView) findViewById(R.id.tv_no_net);
        cb_againrefreshbtn = (CommonButton) findViewById(R.id.cb_againrefreshbtn);
        cb_againrefreshbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current pageNo, whatever page failed last.
                getDocList();
            }
        });
    }

    private void getDocList() {
        // With no network nothing is sent; the list is hidden and the panel shows the no-network
        // icon, a message and the retry button.
        if (!NetUtil.isNetAvailable(mContext)) {
            mRefreshLayout.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
            iv_nothing.setImageResource(R.mipmap.ic_nowifi);
            tv_no_net.setText("网络连接失败");
            cb_againrefreshbtn.setVisibility(View.VISIBLE);
            return;
        }

        BaseSubscriber<HttpResult<CommonListEntity<DocInfo>>> subscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<CommonListEntity<DocInfo>>>() {
            @Override
            public void onNext(HttpResult<CommonListEntity<DocInfo>> result) {
                // Only code "1" counts as success; any other code or a null result leaves the list
                // unchanged while the spinner is still stopped below.
                if (result != null && "1".equals(result.getCode())) {
                    controller.handleListViewData(result.getData(), new FragmentCallback<List<DocInfo>>() {
                        @Override
                        public void onCallBack(List<DocInfo> docInfos) {
                            dataLists.clear();
                            if (docInfos != null && docInfos.size() > 0) {
                                dataLists.addAll(docInfos);
                            }

                            // An empty page hides the list and shows the no-data panel without the
                            // retry button, unlike the offline case.
                            if (dataLists.size() > 0) {
                                mRefreshLayout.setVisibility(View.VISIBLE);
                                ll_no_data.setVisibility(View.GONE);
                                docAdapter.notifyDataSetChanged();
                            } else {
                                mRefreshLayout.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                                iv_nothing.setImageResource(R.mipmap.ic_nothing);
                                tv_no_net.setText("暂无数据");
                                cb_againrefreshbtn.setVisibility(View.GONE);
                            }

                        }

                    });
                }
                // Runs for every result, success or not, to undo the disable done in onRefresh.
                mRefreshLayout.setEnabled(true);
                mRefreshLayout.setRefreshing(false);
            }
        }, new OnErrorListener() {
            @Override
            public void onError(Throwable e) {
                mRefreshLayout.setEnabled(true);
                mRefreshLayout.setRefreshing(false);
            }
        }, this);

        Map<String, String> param = new HashMap<>();
        param.put("pageNo", String.valueOf(pageNo));
        param.put("pageSize", "20");
        // Folder id from the launching intent; a missing extra leaves this null.
        param.put("type", fileId);

        MainService mainService = BaseServiceUtil.createService(MainService.class);
        BaseModel.sendRequest(this, mainService.getDocList("family_online_doc.app.family.document.list?", param), subscriber);
    }

}
