/*
 * Browses files under a root folder given in the intent, or under external storage when none is
 * given. Tapping a folder descends into it and tapping a file opens it; long-pressing offers
 * deletion for folders and share or delete for files, and the list is refreshed after each
 * deletion. The back button and system back climb one level and close the screen once they would
 * go above the root. The button label shows the current path relative to external storage.
 */
package cn.dalnevel.xiaomi.family.onlineDoc.fileSelector;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.onlineDoc.activity.DocBaseActivity;
import cn.dalnevel.xiaomi.family.onlineDoc.view.DeleteFileDialog;
import cn.dalnevel.xiaomi.family.onlineDoc.view.FileDialog;

import com.onlineDoc.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 文档管理
 */
public class SelectFileActivity extends DocBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Intent extra key naming the root folder to browse.
     */
    public static final String TARGET_DIR_PATH = "targetDirPath";

    private File currentDir;
    /**
     * Stays null until the first descent, so going back before any descent closes the screen.
     */
    private File parentDir;
    private String rootDirPath;
    private Button backButton;
    private FileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_file);
        init();
    }

    private void init() {
        rootDirPath = getIntent().getStringExtra(TARGET_DIR_PATH);
        if (!TextUtils.isEmpty(rootDirPath)) {
            currentDir = new File(rootDirPath);
            // A given root that does not exist is created, so it can be listed as an empty folder.
            if (!currentDir.exists()) {
                currentDir.mkdirs();
            }
        } else {
            currentDir = Environment.getExternalStorageDirectory();
        }
        // Stored as an absolute path because goBack compares its length with the current path.
        rootDirPath = currentDir.getAbsolutePath();

        parentDir = null;

        ListView listView = findViewById(R.id.list_files);
        backButton = findViewById(R.id.button_parent_dir);
        backButton.setOnClickListener(this);
        adapter = new FileAdapter(this, new ArrayList<File>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        backButton.setText(getRelativePath());
        getFileList(currentDir);
    }

    public void getFileList(File dir) {
        // listFiles returns null for a non-directory or a read error; in that case the shown list
        // is left unchanged.
        if (dir == null || dir.listFiles() == null) {
            return;
        }
        File[] files = dir.listFiles();
        // Entries keep the order listFiles returns; nothing sorts them.
        adapter.setDataList(Arrays.asList(files));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final File targetFile = adapter.getDataList().get(position);
        if (targetFile.isDirectory()) {
            // Remembers where we came from, which also makes parentDir non-null so goBack can
            // climb.
            parentDir = currentDir;
            currentDir = targetFile;
            backButton.setText(getRelativePath());
            getFileList(currentDir);
        } else {
            openFile(targetFile.getAbsolutePath());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final File targetFile = adapter.getDataList().get(position);
        if (targetFile.isDirectory()) {
            DeleteFileDialog deleteFileDialog = new DeleteFileDialog(this, targetFile, new DeleteFileDialog.OnDelFileListener() {
                @Override
                public void onDeleteFile(File file) {
                    // The existence check avoids deleting twice; the listing is then reloaded from
                    // the current folder.
                    if (file.exists()) {
                        FileUtil.delete(file);
                        getFileList(currentDir);
                    }
                }
            });
            deleteFileDialog.show();
        } else {
            FileDialog fileDialog = new FileDialog(this, targetFile.getName(), new FileDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int id) {
                    if (id == 101) { // 分享文件
                        shareNewFile(targetFile.getAbsolutePath());
                    } else if (id == 102) { // 删除文件
                        DeleteFileDialog deleteFileDialog = new DeleteFileDialog(SelectFileActivity.this, targetFile, new DeleteFileDialog.OnDelFileListener() {
                            @Override
                            public void onDeleteFile(File file) {
                                if (file.exists()) {
                                    FileUtil.delete(file);
                                    getFileList(currentDir);
                                }
                            }
                        });
                        deleteFileDialog.show();
                    }
                }
            });
            fileDialog.show();
        }
        // Returning true consumes the long press, so the normal tap action does not also run.
        return true;
    }

    void goBack() {
        // Closes when no descent has happened yet or when the current folder is the filesystem
        // root.
        if (parentDir == null || currentDir.getParentFile() == null) {
            finish();
        } else {
            parentDir = currentDir.getParentFile();
            currentDir = parentDir;
            // Compares only path lengths: with root "/sdcard/docs" (12 chars), going up to
            // "/sdcard" (7 chars) finishes the screen.
            if (currentDir.getAbsolutePath().length() < rootDirPath.length()) {
                finish();
                return;
            }
            getFileList(currentDir);
            backButton.setText(getRelativePath());
        }
    }

    @Override
    public void onClick(View v) {
        goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Get relative path of the current dir
     */
    private String getRelativePath() {
        try {
            String env = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            // The prefix is used as a regular expression. "/storage/emulated/0/docs/a" split by
            // "/storage/emulated/0/" gives ["", "docs/a"], so the result is "docs/a". At the
            // storage root itself the prefix with its trailing separator is not found, index 1
            // throws, and the catch returns "".
            return currentDir.getAbsolutePath().split(env)[1];
        } catch (Exception e) {
            return "";
        }
    }
}
