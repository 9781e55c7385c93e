/*
 * Shows one image full screen from the URL passed in the launching intent, and lets the user save
 * it through a download button. onCreate reads the intent extras, starts the image load, wires the
 * download button and sets up the optional shared-element enter transition. Tapping the image or
 * the back icon closes the screen. The download reports progress through a main-thread handler
 * into the progress bar and a percentage label. On success it shows a toast with the saved name
 * and asks the media store to refresh.
 */
package com.mi.oa.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.core.view.ViewCompat;
import android.transition.Transition;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.config.IMConstants;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.util.FastDoubleClickUtil;
import com.mi.oa.util.ImgDownloadUtil;
import com.mi.oa.util.PicUtil;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片查看界面
 *
 */
public class PicPlayActivity extends com.mi.oa.lib.common.activity.BaseActivity {

    /**
     * 图片的url
     */
    public static final String PIC_URL = "pic_url";

    public static final String SESSION_ID = "session_id";

    /**
     * 允许下载
     */
    public static final String ALLOW_DOWNLOAD = "allow_download";

    /**
     * 消息顺序
     */
    public static final String SEQUENCE = "sequence";

    public static final String CACHES = "caches";

    public String mContent;

    /**
     * Log tag used by the download callbacks below.
     */
    private static final String TAG = PicPlayActivity.class.getCanonicalName();

    int viewPagerPosition = 0;

    private PhotoView mPhotoView;

    private FrameLayout mBtnCheckOrigin;
    private ImageView mBtnDownload;

    private TextView mOrigin;

    private ProgressBar progressBar;

    /**
     * Bound to the main looper so progress callbacks can update views from whatever thread reports
     * them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static final String TRANSITION = "TRANSITION";

    /**
     * Transition name given to the photo view; the launching screen must give its shared view the
     * same name for the enter animation to pair them.
     */
    public static final String IMG_TRANSITION = "IMG_TRANSITION";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_pic_play);
        TextView title = (TextView) findViewById(R.id.tv_title);

        //标题栏
        findViewById(com.mi.oa.R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回键
                PicPlayActivity.this.finish();
            }
        });
        title.setText(R.string.im_employee_photo);

        mPhotoView = (PhotoView) findViewById(R.id.pv_view);
        progressBar = (ProgressBar) findViewById(R.id.pb_download_progress);

        mBtnCheckOrigin = (FrameLayout) findViewById(R.id.ll_see_origin_pic);
        mOrigin = (TextView) findViewById(R.id.tv_see_origin_pic);
        mBtnDownload = (ImageView) findViewById(R.id.iv_download);

        // Defaults to true, so the download button is hidden only when the caller explicitly
        // passes false.
        boolean allowDownload = getIntent().getBooleanExtra(ALLOW_DOWNLOAD, true);
        if (!allowDownload) {
            mBtnDownload.setVisibility(View.GONE);
        }

        String picUrl = getIntent().getStringExtra(PIC_URL);
        // finish() only schedules closing, so the listener and transition setup below still run
        // with an empty URL.
        if (TextUtil.isEmpty(picUrl)) {
            finish();
        } else {
            GlideUtil.loadImage(this, picUrl, GlideUtil.SCALE_TYPE.NONE, 0, mPhotoView, 0);
        }

        // Despite its name, this only binds the download button to the same URL that is shown.
        setCheckOriginImg(picUrl);
        initTransition();
        mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }

    /**
     * Opt-in via the TRANSITION extra, which defaults to false. Shared-element transitions need
     * API 21+. The enter transition is postponed while the name and listener are attached, then
     * released at once, so it does not wait for the image to load. Full screen is switched on when
     * the transition starts, and the listener removes itself when the transition ends.
     */
    private void initTransition() {
        boolean isAnimationEable = getIntent().getBooleanExtra(TRANSITION, false);
        if (!isAnimationEable) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
            ViewCompat.setTransitionName(mPhotoView, IMG_TRANSITION);
            Transition transition = getWindow().getSharedElementEnterTransition();
            if (transition != null) {
                transition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        transition.removeListener(this);
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {
                    }

                    @Override
                    public void onTransitionPause(Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(Transition transition) {
                    }
                });
            }
            startPostponedEnterTransition();
        }

    }

    @Override
    public void onBackPressed() {
        // Drops the full-screen flag that onTransitionStart set before the activity finishes
        // through the default back handling.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onBackPressed();
    }

    private void singPicSetCheckBtn() {
        mBtnCheckOrigin.setVisibility(View.GONE);
    }

    private void setCheckOriginImg(final String url) {
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FastDoubleClickUtil check drops taps it does not allow, so one burst of taps
                // does not start several downloads of the same URL.
                if (FastDoubleClickUtil.isClickAvaliable()) {
                    downloadOriginPic(true, url);
                }
            }
        });
    }

    /**
     * 下载消息原图
     */
    public void downloadOriginPic(final boolean moveToDownloadDir, final String url) {
        // The flag only controls the toast and media refresh on success; the download itself runs
        // either way.
        ImgDownloadUtil.getInstance().download(url, new ImgDownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Log.i(TAG, "file=" + file.exists() + ",file.path=" + file.getAbsolutePath());

                if (moveToDownloadDir) {
                    String name = file.getName();
                    Log.i(TAG, "name=" + name);
                    // Keeps only the part before the first '?', so a name like "a.jpg?w=100"
                    // becomes "a.jpg" for the toast and the media refresh.
                    if (name.contains("?")) {
                        name = name.substring(0, name.indexOf("?"));
                    }
                    ToastUtil.showToast(PicPlayActivity.this, getString(R.string.download_pic_success) + IMConstants.APP_IM_DOWNLOAD_DIR + File.separator + name);
                    PicUtil.refreshMedia(PicPlayActivity.this, name);
                }

            }

            @Override
            public void onDownloading(final int progress) {
                // Each progress value is posted, not applied directly, so bar and label updates
                // run on the main thread. For example, 42 sets the bar to 42 and the label to
                // "42%".
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                        Log.i(TAG, "下载进度：" + progress + "%");
                        mOrigin.setText(progress + "%");
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                // Failure is only logged; the progress bar and label keep their last values.
                Log.e(TAG, "下载失败");
            }
        });
    }
}
