/*
 * Runs a picture picker that returns chosen file paths to its caller under
 * INTENT_SELECTED_PICTURE. onCreate reads the selection cap and any preselected paths from the
 * launch intent. initView wires a grid of images and a folder list, and getThumbnail fills them
 * from a MediaStore scan of jpg and png files grouped by parent directory. Grid cells 0 and 1
 * start the camera or a system file chooser, and onActivityResult adds the returned path and
 * finishes. MAX_NUM is static and so shared by every instance; onCreate overrides it and onDestroy
 * writes back the saved value.
 */
package com.mi.oa.lib.common.mioa.pictureselector.viewer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.mi.oa.lib.common.R;
import com.mi.oa.lib.common.util.CacheConfigure;
import com.mi.oa.lib.common.util.ImageUtils;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.SystemBarTintManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 自定义选择图片列表界面
 */
public class SelectPictureActivity extends Activity {

    private static final String TAG = "SelectPictureActivity";
    public final static String IMAGE_UNSPECIFIED = "image/*";
    public final static String IMAGE_UNSPECIFIEDE = "/*";

    /**
     * Static, so the cap is shared by every instance of this class and by any code that reads it
     * statically; onCreate overwrites it for each launch.
     */
    public static int MAX_NUM = 5;
    private Context context;

    private GridView gridview;
    private Button btn_ok;

    /**
     * 1 by default and 2 when launched with "raise_photoselects"; a value of 2 stops both the
     * camera result and the OK button from finishing the activity.
     */
    private int isRaiseQuestionCome = 1;
    /**
     * Paths shown as selected; the grid adapter reads this same list through its callback, and the
     * camera and chooser results append to it before it is returned.
     */
    private ArrayList<String> selectedPicture;
    private static final int PHOTO_PICKED_WITH_DATA = 521;// 图库选取图片标记
    /**
     * Request code of the camera launch; onActivityResult compares against it only in its cancel
     * branch.
     */
    private static final int TAKE_PICTURE = 520;// 照相机拍照标记
    private static final int REQUEST_CODE_CROP_PICTURE = 523;// 返回的结果标记
    /**
     * Filled only by imageCrop with the crop output path, and sent back by the fallback branches
     * of onActivityResult.
     */
    private ArrayList<String> photoSelects = new ArrayList<String>(); // 选中的图片
    /**
     * Only valid during getThumbnail, which sets it to null at the end.
     */
    private HashMap<String, Integer> tmpDir = new HashMap<String, Integer>(); // 目录路径 -> 在 mDirPaths 中的下标
    /**
     * Index 0 is always imageAll; the other entries are directories in the order they first appear
     * in the newest-first scan. The folder adapter is given this same list.
     */
    private ArrayList<SelectImageFloder> mDirPaths = new ArrayList<SelectImageFloder>();

    private PictureAdapter gridviewAdapter;

    private Button btn_select;
    private ListView listview;
    private SelectFolderAdapter folderAdapter;

    private View mViewLayer;

    public static final String INTENT_SELECTED_PICTURE = "intent_selected_picture";
    public static final String INTENT_MAX_NUM = "intent_max_num";

    // ContentResolver
    private ContentResolver mContentResolver;
    // cameraPath
    private String cameraPath = null;


    private SelectImageFloder imageAll; // ListView 的第一项
    /**
     * Folder whose images the grid shows; both adapters read it through callbacks, and a
     * folder-list click replaces it.
     */
    private SelectImageFloder currentImageFolder;

    private boolean mboCanUserCamera = false;

    /**
     * MAX_NUM before the chatroom or raise entry set it to 1; put back at destroy.
     */
    private int maxNumBeforeOverride;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_activity_select_picture);

        // From KitKat on, the status and navigation bars are made translucent, and the tint
        // manager paints the status bar area in the app blue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //此处为了兼容4.4，设置后，状态栏会悬在界面前面
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.host_app_blue);
        }

        // The default is the current static value, so a launch without this extra inherits the cap
        // left by earlier code.
        MAX_NUM = getIntent().getIntExtra(INTENT_MAX_NUM, MAX_NUM);
        // Saved before the chatroom and raise overrides, so onDestroy restores the intent's cap
        // and not the forced 1.
        maxNumBeforeOverride = MAX_NUM;

        // Preselected paths come from "photoselects", else from "chatroom", else start as an empty
        // list, so selectedPicture is never null after this.
        selectedPicture = getIntent().getStringArrayListExtra("photoselects");
        if (selectedPicture == null) {
            selectedPicture = getIntent().getStringArrayListExtra("chatroom");
            if (selectedPicture == null) {
                selectedPicture = new ArrayList<String>();
            }
        }
        // A chatroom launch forces single selection even when "photoselects" supplied the list.
        if (getIntent().getStringArrayListExtra("chatroom") != null) {
            MAX_NUM = 1;
        }
        // A raise launch replaces the list, forces single selection and switches
        // isRaiseQuestionCome to 2.
        if (getIntent().getStringArrayListExtra("raise_photoselects") != null) {
            MAX_NUM = 1;
            selectedPicture = getIntent().getStringArrayListExtra("raise_photoselects");
            isRaiseQuestionCome = 2;
            if (selectedPicture == null) {
                selectedPicture = new ArrayList<String>();
            }
        }
        // Drops one trailing empty entry so it is not counted. For example ["a.jpg", ""] becomes
        // ["a.jpg"]; only the last element is checked.
        if (selectedPicture.size() > 0) {
            int index = selectedPicture.size() - 1;
            if (TextUtils.isEmpty(selectedPicture.get(index))) {
                selectedPicture.remove(index);
            }
        }

        context = this;
        mContentResolver = getContentResolver();

        // Runs after mContentResolver is set, because initView ends with the MediaStore scan.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Puts back the cap saved in onCreate, so a single-select chatroom or raise launch does
        // not leave MAX_NUM at 1.
        MAX_NUM = maxNumBeforeOverride;
    }

    private void initView() {
        // Pseudo-folder holding every scanned image; it is added first, so it is list row 0 and
        // the initial grid contents.
        imageAll = new SelectImageFloder();
        imageAll.setDir("/所有图片");
        currentImageFolder = imageAll;
        mDirPaths.add(imageAll); // 手动添加第一项 所有图片


        btn_ok = (Button) findViewById(R.id.select_picture_btn_ok);
        btn_select = (Button) findViewById(R.id.select_picture_btn_select);
        // With 2 preselected paths and a cap of 5 the label reads "完成2/5"; the adapter callback
        // replaces it after later changes.
        btn_ok.setText("完成" + selectedPicture.size() + "/" + MAX_NUM);
        mViewLayer = findViewById(R.id.select_picture_layer);

        gridview = (GridView) findViewById(R.id.select_picture_gridview);
        // The adapter gets the live selection list and current folder through this callback, not
        // copies, so changes here show on its next refresh.
        gridviewAdapter = new PictureAdapter(getApplicationContext(),
                new PictureAdapter.OnPictureAdapterCallBack() {
                    @Override
                    public void setOkBtnText(String okBtnText) {
                        btn_ok.setText(okBtnText);
                    }

                    @Override
                    public ArrayList<String> getSelectedPicture() {
                        return selectedPicture;
                    }

                    @Override
                    public SelectImageFloder getCurrentImgFolder() {
                        return currentImageFolder;
                    }

                });
        gridview.setAdapter(gridviewAdapter);
        gridview.setOnItemClickListener(new OnItemClickListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Only the first two grid cells are handled here: 0 opens the camera and 1 opens
                // the file chooser.
                if (position == 0) {
                    goCamare();
                } else if (position == 1) {
                    // Adding one more must stay within the cap. For example, with 5 selected and a
                    // cap of 5, 6 > 5, so the toast shows and nothing opens.
                    if (selectedPicture.size() + 1 > MAX_NUM) {
                        MiToast.show(context, "最多选择" + MAX_NUM + "张", Toast.LENGTH_SHORT);
                        return;
                    }
                    MiToast.show(context, "选择文件", Toast.LENGTH_SHORT);
                    // Accepts any MIME type. The result comes back with request code 0x7b, which
                    // onActivityResult matches first; the Bundle overload needs API 16, hence the
                    // TargetApi.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");

                    Bundle bundle = new Bundle();
                    startActivityForResult(intent, 0x7b, bundle);
                }

            }
        });

        listview = (ListView) findViewById(R.id.select_picture_listview);
        folderAdapter = new SelectFolderAdapter(this, mDirPaths);
        folderAdapter.setOnFolderAdapterCallBack(new SelectFolderAdapter.OnFolderAdapterCallBack() {
            @Override
            public SelectImageFloder getCurrentImgFolder() {
                return currentImageFolder;
            }
        });
        listview.setAdapter(folderAdapter);
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The grid adapter reads the new folder through its callback, so the refresh below
                // redraws the grid with that folder's images.
                currentImageFolder = mDirPaths.get(position);
                hideListAnimation();
                gridviewAdapter.notifyDataSetChanged();

                // The button label is the folder name without its first character.
                btn_select.setText(currentImageFolder.getName().substring(1));

            }
        });
        // Scans synchronously, after imageAll is in mDirPaths and both adapters exist, so found
        // folders are appended behind the all-images row.
        getThumbnail();
    }


    /**
     * 选择相机
     */
    protected void goCamare() {
        // Applies the same cap check as the chooser cell before any file is created.
        if (selectedPicture.size() + 1 > MAX_NUM) {
            MiToast.show(context, "最多选择" + MAX_NUM + "张", Toast.LENGTH_SHORT);
            return;
        }
        Intent intent1 = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        // getOutputMediaFileUri also sets cameraPath, which onActivityResult uses to recognise the
        // photo. If the directory cannot be created the URI is null and cameraPath keeps any
        // earlier value.
        intent1.putExtra(MediaStore.EXTRA_OUTPUT,
                getOutputMediaFileUri());
        startActivityForResult(intent1, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Chooser result: the content URI is resolved to a file path. A null path is not added,
        // but the activity still finishes with the whole list.
        if (0x7b == requestCode && RESULT_OK == resultCode) {
            String uri = Uri.decode(data.getDataString());

            System.out.println("    99999999     " + uri);

            String filePath = ImageUtils.getImageAbsolutePath(this, data.getData());
            System.out.println("    99999999     " + filePath);

            if (filePath != null) {
                selectedPicture.add(filePath);
            }

            Intent intent = new Intent();
            intent.putExtra(INTENT_SELECTED_PICTURE, selectedPicture);
            setResult(RESULT_OK, intent);
            this.finish();
            return;
        }
        // A non-null cameraPath marks a camera launch.
        if (resultCode == RESULT_OK && cameraPath != null) {

            // For the raise entry nothing is added and the picker stays open.
            if (isRaiseQuestionCome != 2) {
                selectedPicture.add(cameraPath);
                Intent intent = new Intent();
                intent.putExtra(INTENT_SELECTED_PICTURE, selectedPicture);
                intent.putExtra("picture", cameraPath);
                setResult(RESULT_OK, intent);
                this.finish();
            }

        } else if (resultCode == RESULT_CANCELED
                && (requestCode == TAKE_PICTURE || requestCode == 0x7b)) {
            // Backing out of the camera or the file chooser keeps the picker open.
        } else if (resultCode == RESULT_CANCELED) {
            for (int i = 0; i < photoSelects.size(); i++) {
                System.out.println("~~~~~~    " + photoSelects.get(i));
                photoSelects.remove(i);
            }
            // Even on cancel the caller receives RESULT_OK, with photoSelects as the picture list.
            Intent intent = new Intent();
            intent.putExtra("intent_selected_picture", photoSelects);
            setResult(RESULT_OK, intent);
            finish();

        } else if (resultCode == 543) {
            Intent intent = new Intent();
            intent.putExtra("intent_selected_picture", photoSelects);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("intent_selected_picture", photoSelects);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @SuppressLint("SimpleDateFormat")
    protected Uri getOutputMediaFileUri() {
        // The camera cache directory comes from CacheConfigure and is created if it is missing;
        // creation failure returns null.
        File f = new File(CacheConfigure.getCacheCamera(context));
        if (f.exists() || f.mkdirs()) {

            // Names take the form IMG_yyyyMMdd_HHmmss.jpg with second precision, so two shots in
            // the same second map to the same file.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date());
            File mediaFile = new File(f.getPath() + File.separator + "IMG_"
                    + timeStamp + ".jpg");
            cameraPath = mediaFile.getAbsolutePath();
            return Uri.fromFile(mediaFile);
        }
        LogUtil.d(TAG, "Camera failed to create directory");
        return null;
    }

    /**
     * Calls onBackPressed directly, so unlike the hardware back key it does not first close an
     * open folder list.
     */
    public void select_picture_back(View v) {
        onBackPressed();
    }

    public void select_picture_ok(View v) {
        Intent intent = new Intent();
        // With at least one path, the list is returned unless this is a raise launch, in which
        // case nothing happens. With none, RESULT_OK is set with no data.
        if (selectedPicture.size() >= 1) {

            if (isRaiseQuestionCome != 2) {

                intent.putExtra(INTENT_SELECTED_PICTURE, selectedPicture);
                setResult(RESULT_OK, intent);
                System.out.println(intent.toString());
                finish();

            }

        } else {
            setResult(RESULT_OK, null);
            finish();
        }

    }

    /**
     * 裁剪图片方法实现
     *
     * @param filePath
     */
    private void imageCrop(String filePath) {
        String fileName = null;

        try {
            // The directory takes the last package segment as its name. For example, package
            // a.b.app gives <external storage>/app/CacheImage/ with a yyyyMMddHHmmss.jpg file
            // inside.
            String packageName = getPackageName();
            String[] array = packageName.split("\\.");
            File cropRootDir = new File(Environment.getExternalStorageDirectory() +
                    File.separator + array[array.length - 1]
                    + File.separator + "CacheImage");
            if (!cropRootDir.exists()) {
                cropRootDir.mkdirs();
            }

            fileName = cropRootDir.getAbsolutePath() + File.separator
                    + new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(System.currentTimeMillis()) + ".jpg";//照片命名

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 调用Android系统自带的一个图片剪裁页面
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks the system crop screen for a 1:1 crop scaled to 360x360, written to fileName.
        intent.setDataAndType(Uri.fromFile(new File(filePath)), IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");//可裁剪
        intent.putExtra("scale", true);

        // 裁剪框的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
        // The output path is recorded before launch. Request 522 has no branch of its own, so its
        // result reaches the later branches that return photoSelects.
        photoSelects.add(fileName);

        startActivityForResult(intent, 522);
    }

    // @formatter:off
    /**
     * 
     * <p>
     * select_picture_select //选择目录，显示目录列表
     * </p>
     * 
     * @param v
     */
    // @formatter:on
    public void select_picture_select(View v) {
        // Toggles the folder list. On open the list is made visible before it slides in, so the
        // animation has something to draw.
        if (listview.getVisibility() == View.VISIBLE) {
            hideListAnimation();
        } else {
            listview.setVisibility(View.VISIBLE);
            showListAnimation();
            folderAdapter.notifyDataSetChanged();
        }
    }

    // @formatter:off
    /**
     * 
     * <p>
     * select_picture_layer //隐藏目录
     * </p>
     * 
     * @param v
     */
    // @formatter:on
    public void select_picture_layer(View v) {
        hideListAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open folder list, tracked by the dim layer's visibility, and only
        // otherwise falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mViewLayer.getVisibility() == View.VISIBLE) {
            hideListAnimation();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void getThumbnail() {
        // Only the file path column is read, ordered newest added first, so each folder's first
        // image is its newest.
        Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, "",
                null, MediaStore.Images.Media.DATE_ADDED + " DESC");

        LogUtil.e(TAG, mCursor.getCount() + "");
        if (mCursor.moveToFirst()) {

            int _date = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);

            do {

                String _path = mCursor.getString(_date);
                if (isPngOrJpg(_path)) {
                    LogUtil.d(TAG, _path);
                    // Every jpg or png goes into the all-images folder, and also into its
                    // directory's folder below.
                    imageAll.images.add(new SelectImageItem(_path));

                    File parentFile = new File(_path).getParentFile();
                    // A path with no parent stays in all images but is not grouped into a
                    // directory.
                    if (parentFile == null) {
                        continue;
                    }

                    String dirPath = parentFile.getAbsolutePath();
                    SelectImageFloder imageFloder = null;
                    // The first image seen in a directory creates its folder and becomes its
                    // cover. The folder's index in mDirPaths is cached for later images from the
                    // same directory.
                    if (!tmpDir.containsKey(dirPath)) {
                        imageFloder = new SelectImageFloder();
                        imageFloder.setDir(dirPath);

                        imageFloder.setFirstImagePath(_path);

                        mDirPaths.add(imageFloder);

                        tmpDir.put(dirPath, mDirPaths.indexOf(imageFloder));
                    } else {
                        imageFloder = mDirPaths.get(tmpDir.get(dirPath));
                    }
                    imageFloder.images.add(new SelectImageItem(_path));
                }

            } while (mCursor.moveToNext());
        }
        mCursor.close();
        // 扫描完成，辅助的HashMap也就可以释放内存了
        tmpDir = null;
    }

    @SuppressLint("DefaultLocale")
    private boolean isPngOrJpg(String file) {
        // Uses the text after the last dot, lowercased: "a.JPG" passes and "a.jpeg" fails. A name
        // with no dot is compared whole.
        String[] nameArray = file.split("\\.");

        String lastSign = nameArray[nameArray.length - 1].toLowerCase();
        if (lastSign.equals("jpg") || lastSign.equals("png")) {
            return true;
        }

        return false;
    }

    // @formatter:off
    /**
     * 
     * <p>
     * Animation动画的效果
     * </p>
     *
     */
    // @formatter:on
    public void showListAnimation() {
        // Fades the dim layer in and slides the list up from one list-height below to its place,
        // both over 200 ms.
        AlphaAnimation alp = new AlphaAnimation(0.0f, 1.0f);
        alp.setDuration(200);
        mViewLayer.startAnimation(alp);
        mViewLayer.setVisibility(View.VISIBLE);
        // animation 列表进入
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        anim.setDuration(200);
        listview.startAnimation(anim);
    }

    // @formatter:off
    /**
     * 
     * <p>
     * Animation动画的效果
     * </p>
     *
     */
    // @formatter:on
    public void hideListAnimation() {
        AlphaAnimation alphaA = new AlphaAnimation(1.0f, 0.0f);
        alphaA.setDuration(200);
        mViewLayer.startAnimation(alphaA);
        // The layer is hidden at once, but the list is set GONE only when its slide ends; hiding
        // it here would cut the animation short.
        mViewLayer.setVisibility(View.GONE);
        // animation 列表消失
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        anim.setDuration(200);
        listview.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listview.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension and returns 0 if the resource is not
        // found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
