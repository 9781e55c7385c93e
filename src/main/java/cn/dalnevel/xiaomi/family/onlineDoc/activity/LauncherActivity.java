/*
 * Browses a folder tree fetched in one request, keeping each displayed level as a list on
 * pageStack. getFolders pushes the root list, and a tap on a folder with children pushes that
 * children list. A tap on a folder without children opens DocumentActivity with its id and name.
 * renderFolderList always shows the top of the stack and derives the title from it. Back pops one
 * level until only the root is left, and the header buttons share one click listener.
 */
package cn.dalnevel.xiaomi.family.onlineDoc.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.onlineDoc.adapter.FolderAdapter;
import cn.dalnevel.xiaomi.family.onlineDoc.fileSelector.SelectFileActivity;
import cn.dalnevel.xiaomi.family.onlineDoc.result.FolderInfo;
import cn.dalnevel.xiaomi.family.onlineDoc.view.SettingDialog;

import com.mi.oa.lib.common.util.ToastUtils;
import com.onlineDoc.DocConfig;

import java.util.List;
import java.util.Stack;

public class LauncherActivity extends DocBaseActivity {

    private TextView tvTitle;
    private ListView lvFolders;
    /**
     * Empty until the first successful folder response and never popped below one entry. The list
     * has no adapter before that response, so no tap can peek an empty stack.
     */
    private Stack<List<FolderInfo>> pageStack = new Stack<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        init();
    }

    protected void init() {
        findViewById(R.id.iv_left).setOnClickListener(onClickListener);
        findViewById(R.id.iv_setting).setOnClickListener(onClickListener);

        ImageView ivRight = (ImageView) findViewById(R.id.iv_right);
        ivRight.setImageResource(R.mipmap.ic_folder_gray);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(onClickListener);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvFolders = (ListView) findViewById(R.id.lv_folder);
        lvFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the top list because that exact list is what renderFolderList
                // handed to the adapter.
                List<FolderInfo> folders = pageStack.peek();

                FolderInfo folderInfo = folders.get(i);
                List<FolderInfo> childList = folderInfo.getChildren();
                if (childList != null && childList.size() > 0) {
                    tvTitle.setText(folderInfo.getName());
                    pageStack.push(childList);
                    renderFolderList();
                } else {
                    Intent intent = new Intent(LauncherActivity.this, DocumentActivity.class);
                    intent.putExtra("fileId", folderInfo.getId());
                    intent.putExtra("folderName", folderInfo.getName());
                    startActivity(intent);
                }
            }
        });

        // The folder tree is fetched once here; later navigation only pushes and pops lists
        // already in memory.
        getFolders();
    }

    private void getFolders() {
        BaseSubscriber<HttpResult<List<FolderInfo>>> subscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<List<FolderInfo>>>() {
            @Override
            public void onNext(HttpResult<List<FolderInfo>> result) {
                // A failed code and an empty or null list both end with the same no-data toast,
                // and the stack then stays empty.
                if (result != null && "1".equals(result.getCode())) {
                    if (result.getData() != null && result.getData().size() > 0) {
                        pageStack.push(result.getData());
                        renderFolderList();
                    } else {
                        ToastUtils.showToast(mContext, getString(R.string.no_data));
                    }
                } else {
                    ToastUtils.showToast(mContext, getString(R.string.no_data));
                }
            }
        }, this);

        MainService mainService = BaseServiceUtil.createService(MainService.class);
        BaseModel.sendRequest(this, mainService.getFolderList("family_online_doc.app.family.document.getdocclassificationlist?"), subscriber);
    }

    private void renderFolderList() {
        // Back at the root, the title goes back to the module name. Deeper titles come from the
        // folder in the level below whose children are the shown list.
        if (pageStack.size() == 1) {
            tvTitle.setText(getString(R.string.module_online_doc));
        } else {
            for (FolderInfo folder : pageStack.get(pageStack.size() - 2)) {
                // The match is by reference: the pushed list is the very object returned by
                // getChildren, so ==, not equals, finds its parent. Example: with the root and A's
                // children on the stack, A in the root matches. If nothing matches, the title is
                // left unchanged.
                if (folder.getChildren() == pageStack.peek()) {
                    tvTitle.setText(folder.getName());
                }
            }
        }

        // A fresh adapter is built for every level rather than swapping data in one adapter.
        FolderAdapter folderAdapter = new FolderAdapter(this, pageStack.peek());
        lvFolders.setAdapter(folderAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on a deeper level is consumed and goes up one level; at the root, or before any
        // data loaded, the default handling runs and normally finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (pageStack.size() > 1) {
                pageStack.pop();
                renderFolderList();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * One listener serves the three header views, told apart by view id: close, open
     * SelectFileActivity with DocConfig.DOC_DIR as "targetDirPath", or show the settings dialog.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_left) {
                finish();
            } else if (id == R.id.iv_right) {
                Intent intent = new Intent(LauncherActivity.this, SelectFileActivity.class);
                intent.putExtra("targetDirPath", DocConfig.DOC_DIR);
                startActivity(intent);
            } else if (id == R.id.iv_setting) {
                new SettingDialog(LauncherActivity.this).show();
            }
        }
    };

}
