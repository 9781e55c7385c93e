/*
 * Full-screen image browser that pages through a list of image paths or URLs passed in the
 * launching Intent, one zoomable PhotoView per page. onCreate reads the extras, initDatas turns
 * each entry into a PicEntity holding a thumbnail and an original URL, and initViews wires the
 * pager, the download button and the see-original button to that list. Each page first loads its
 * thumbnail; the see-original button switches the current entity to its original URL and rebuilds
 * the pages. Deleting through the header edits the same list, and leaving the screen returns the
 * list, and usually a "poi" position, to the caller.
 */
package cn.dalnevel.xiaomi.family.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import cn.dalnevel.xiaomi.family.utils.DialogUtils;
import cn.dalnevel.xiaomi.family.utils.StringUtils;
import cn.dalnevel.xiaomi.family.utils.fds.ImgDownloadUtil;
import cn.dalnevel.xiaomi.family.utils.fds.PicUtil;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.DialogCallback;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.lib.common.util.MiStatUtils;
import com.mi.oa.lib.common.util.MiToast;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowBigPictureActivity extends BaseActivity {
    /**
     * Shared-element transition name given to the pager; the launching screen must give its
     * matching view the same name for the enter animation to link the two.
     */
    public static final String BIG_IMG_TRANSITION = "big_img_transition";

    private ViewPager vp_pager;
    /**
     * Static, so it outlives this instance and is visible to other classes; it is set from the
     * Intent, then overwritten by page selection and by deletions.
     */
    public static int currentIndex;
    /**
     * Array copy of the list, rebuilt by each successful initDatas; the adapter's page count and
     * downloadPicture both read it.
     */
    private String[] allpic;
    private int count;
    /**
     * Static array with one flag per picture, reallocated with every flag false on each successful
     * initDatas.
     */
    public static boolean[] original;
    private ArrayList<String> picCollection = new ArrayList<>();
    private ArrayList<PicEntity> mPicEntityList = new ArrayList<>();
    private String picUrl = "";
    private SamplePagerAdapter adapter;
    /**
     * False when the Intent list was null or empty; the adapter is only created when this is true.
     */
    private boolean isInitDataSuccess = false;
    private View mDownloadBtn, mSeeOriginBtn;

    private boolean isShowDownload = false; //是否显示下载按钮
    /**
     * mEnterPoi keeps the start position from the Intent, while mOriginPoi follows onPageScrolled;
     * if they still match on exit the result carries -1 as poi, otherwise the new position.
     */
    private int mEnterPoi, mOriginPoi;

    /**
     * One-shot flags read by showPicture: when either is set, the next image that finishes loading
     * is shown at once and both are cleared, otherwise display waits 200 ms.
     */
    private boolean mIsPagerSelected = false;
    private boolean mIsClickOriginBtn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the field's initial empty list with the Intent's "ShowPic" list, which is null
        // when that extra is absent.
        picCollection = getIntent().getStringArrayListExtra("ShowPic");
        currentIndex = getIntent().getIntExtra("currentIndex", 0);
        // Both positions start from the same extra, so leaving without paging reports poi -1.
        mOriginPoi = getIntent().getIntExtra("currentIndex", 0);
        mEnterPoi = mOriginPoi;
        isShowDownload = getIntent().getBooleanExtra("showDownload", false); //是否显示下载按钮
        // A non-empty "showPic" extra selects plain full-screen mode with no header bar; otherwise
        // the header with the delete icon is shown and the start page is looked up from "picUrl".
        if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("showPic"))) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_show_big_pic_browse);
        } else {
            setView(R.layout.activity_show_big_pic_browse, 1);
            setHeaderBarIcon(getString(R.string.page_of_big_picture), R.mipmap.delect_pic_icon);
            baseLayout.btn_back.setImageResource(R.drawable.ic_arrow_back);
            baseLayout.tv_header.setTextColor(getResources().getColor(R.color.white_color));
            baseLayout.findViewById(R.id.header_bottom_line).setVisibility(View.GONE);
            baseLayout.header_bar.setBackgroundResource(R.color.bar_grey_90);

            picUrl = getIntent().getStringExtra("picUrl");
            // In header mode a matching URL overrides the Intent's currentIndex; if nothing
            // matches, the Intent value is kept.
            getCurrentIndex(picCollection, picUrl);
        }
        initDatas(picCollection);
        initViews();
    }

    /**
     * 拿到首先展示的是在哪一个的索引
     */
    private void getCurrentIndex(ArrayList<String> picCollection, String picUrl) {
        // Linear search that stops at the first equal entry, so with duplicates the earliest wins;
        // for example list [a, b, a] with picUrl a gives 0.
        for (int i = 0; i < picCollection.size(); i++) {
            if (picUrl.equals(picCollection.get(i))) {
                currentIndex = i;
                break;
            }
        }
    }

    /**
     * 设置数据源
     */
    private void initDatas(ArrayList<String> pic_url) {
        // A null or empty list leaves mPicEntityList and allpic as they were and only clears the
        // success flag.
        if (null != pic_url && pic_url.size() > 0) {
            mPicEntityList.clear();
            allpic = pic_url.toArray(new String[pic_url.size()]);
            for (String s : pic_url) {
                // Entities are created anew on each call, so isShowOrigin choices made with the
                // see-original button are reset whenever the list is rebuilt, for example after a
                // delete.
                PicEntity entity = new PicEntity();
                // Entries ending in ".album" use one URL for both sizes and never offer the
                // see-original button.
                if (s.endsWith(".album")) {
                    entity.isAlbumUrl = true;
                }
                // getUrl returns device-storage paths and already-built image API URLs unchanged,
                // so for those entries both URLs are equal.
                entity.originUrl = getUrl(s, true);
                entity.thumbnailUrl = entity.isAlbumUrl ? entity.originUrl : getUrl(s, false);
                mPicEntityList.add(entity);
            }
            count = pic_url.size();
            original = new boolean[count];
            isInitDataSuccess = true;
        } else {
            isInitDataSuccess = false;
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        vp_pager = (ViewPager) findViewById(R.id.vp_pager);
        // Set the Transition Name which must match the Finishing Activity SharedElement's Transition Name
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Holds the enter transition until the adapter and start page are set;
            // startPostponedEnterTransition below lets it run.
            postponeEnterTransition();
            ViewCompat.setTransitionName(vp_pager, BIG_IMG_TRANSITION);
        }
        if (isInitDataSuccess) {
            adapter = new SamplePagerAdapter();
        }
        // adapter stays null when initDatas failed, leaving the pager without pages.
        vp_pager.setAdapter(adapter);
        // currentIndex must already be final here so the pager opens on the intended page.
        vp_pager.setCurrentItem(currentIndex);
        // Start the postponed Transition when the PicturePagerAdapte is ready
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            startPostponedEnterTransition();
        }
        //监听页面切换
        vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each page change re-evaluates the see-original button from the new page's entity
                // and re-enables download, which may still be disabled from a download started on
                // another page.
                currentIndex = position;
                // Makes the next completed image load skip the 200 ms delay in showPicture.
                mIsPagerSelected = true;
                if (mPicEntityList.get(position).isAlbumUrl) {
                    //不显示查看原图Button
                    mSeeOriginBtn.setVisibility(View.GONE);
                } else {
                    if (mPicEntityList.get(position).isShowOrigin) {
                        mSeeOriginBtn.setVisibility(View.GONE);
                    } else {
                        mSeeOriginBtn.setVisibility(View.VISIBLE);
                    }

                }
                mDownloadBtn.setEnabled(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly while dragging; the final call after the pager settles reports
                // the settled page, which becomes the result's poi.
                mOriginPoi = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mDownloadBtn = findViewById(R.id.download_btn);

        if (isShowDownload) {
            mDownloadBtn.setVisibility(View.VISIBLE);
        } else {
            mDownloadBtn.setVisibility(View.GONE);
        }

        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDoubleClick()) return;
                // Disabled until the download listener reports success or failure, or until the
                // page changes, so one tap starts one download.
                mDownloadBtn.setEnabled(false);
                ToastUtil.showToast(mContext, R.string.toast_start_download);
                downloadPicture();
            }
        });
        mSeeOriginBtn = findViewById(R.id.tv_see_origin_pic);
        mSeeOriginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsClickOriginBtn = true;
                // Marks the page actually shown, not currentIndex, as showing its original;
                // because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds the
                // pages and instantiateItem then picks originUrl.
                mPicEntityList.get(vp_pager.getCurrentItem()).isShowOrigin = true;
                adapter.notifyDataSetChanged();
                mSeeOriginBtn.setVisibility(View.GONE);
            }
        });
        // Album entries have no separate original, so the button is hidden for the start page here
        // and for later pages in onPageSelected.
        if (mPicEntityList.get(currentIndex).isAlbumUrl) {
            mSeeOriginBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first Back press, not key repeats, builds the result; for example entering at 2
        // and leaving at 4 returns poi 4, while leaving at 2 returns -1.
        if (event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("dataList", picCollection);
            data.putExtras(bundle);
            data.putExtra("poi", mEnterPoi == mOriginPoi ? -1 : mOriginPoi);
            setResult(RESULT_OK, data);
            super.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finishAfterTransition() {
        // Same result as the Back path, set before the return transition starts so the caller
        // receives the list and position.
        Intent data = new Intent();
        data.putStringArrayListExtra("dataList", picCollection);
        data.putExtra("poi", mEnterPoi == mOriginPoi ? -1 : mOriginPoi);
        setResult(RESULT_OK, data);
        super.finishAfterTransition();
    }

    @Override
    public void exit() {
        // Reached by tapping on or outside a photo; returns the same list and poi result, then
        // goes back through the base onBackPressed.
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("dataList", picCollection);
        data.putExtra("poi", mEnterPoi == mOriginPoi ? -1 : mOriginPoi);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    private void deletePicDialog() {
        DialogUtils.showDialog(mContext, getString(R.string.is_sure_to_delete_pic), new DialogCallback() {
            @Override
            public void onSure() {
                // Setting the same adapter again makes the pager drop its current pages and
                // rebuild them.
                vp_pager.setAdapter(adapter);
                if (picCollection != null && picCollection.size() > 1) {
                    // 删除数据和图片
                    picCollection.remove(currentIndex);
                    initDatas(picCollection);
                    // When the removed picture was the last one, the index steps back; for example
                    // with 3 pictures, deleting index 2 leaves 2 and currentIndex 1. Other
                    // deletions keep the index, which then points at the following picture.
                    if (currentIndex >= picCollection.size()) {
                        currentIndex--;
                    }
                    vp_pager.setCurrentItem(currentIndex);
                    adapter.notifyDataSetChanged();
                } else if (picCollection.size() == 1) {
                    picCollection.remove(currentIndex);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("dataList", picCollection);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Pages come from allpic's length and mPicEntityList's entries, so both must come from the
     * same initDatas call.
     */
    class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return allpic.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // Each page is inflated fresh with its loading overlay visible until showPicture posts
            // the image.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_show_big_picture_pager, null);
            View loadingView = view.findViewById(R.id.fl_loading);
            loadingView.setVisibility(View.VISIBLE);

            PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_view);
            PicEntity entity = mPicEntityList.get(position);
            // The thumbnail is used until the see-original button sets isShowOrigin on this
            // entity.
            String url = entity.isShowOrigin ? entity.originUrl : entity.thumbnailUrl;
            showPicture(loadingView, photoView, url);

            view.setTag(photoView);
            container.addView(view);
            //设置点击效果
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    exit();
                }

                public void onOutsidePhotoTap() {
                    exit();
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged discard and re-create all live pages,
            // which is how a see-original click or a delete takes effect.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    protected void handleHeaderEvent() {
        super.handleHeaderEvent();
        deletePicDialog();
    }

    private void downloadPicture() {
        // Builds the download URL straight from the raw allpic entry of the shown page through
        // buildImageUrl, not from PicEntity, so getUrl's pass-through cases do not apply.
        String url = ApiConstants.buildImageUrl(allpic[vp_pager.getCurrentItem()]);
        ImgDownloadUtil.getInstance().download(url, new ImgDownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final File file) {
                // Listener results are moved to the UI thread with runOnUiThread before touching
                // views; success and failure both re-enable the button.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PicUtil.refreshMedia(mContext, file.getName());
                        MiToast.show(mContext,
                                String.format(getString(R.string.toast_download_file_success), file.getAbsolutePath()),
                                Toast.LENGTH_SHORT);
                        mDownloadBtn.setEnabled(true);
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MiToast.show(mContext, getString(R.string.toast_download_file_failed), Toast.LENGTH_SHORT);
                        mDownloadBtn.setEnabled(true);
                    }
                });
            }
        });
    }

    private String getUrl(String origin, boolean isOriginUrl) {
        // Entries containing "/storage/emulated/" or "/API/image?imageUrl=" come back unchanged
        // for both sizes; others become buildImageUrl for the original, or
        // buildImageUrlWithQuality with fixed arguments 720, 960 and 50 for the thumbnail.
        if (origin.contains("/storage/emulated/") ||
                origin.contains("/API/image?imageUrl=")) {
            return origin;
        }
        if (isOriginUrl) {
            return ApiConstants.buildImageUrl(origin);
        } else {
            return ApiConstants.buildImageUrlWithQuality(origin, 720, 960, 50);
        }
    }

    private void showPicture(final View loadingView, final PhotoView photoView, String url) {
        // The target's setResource is empty, so ImageViewTarget's own display step does nothing;
        // onResourceReady sets the drawable itself after the chosen delay and hides the loading
        // overlay.
        GlideUtil.loadImage(mContext, url, GlideUtil.SCALE_TYPE.CENTER_CROP, R.drawable.image_place_holder,
                R.mipmap.multi_view_default, new ImageViewTarget<Drawable>(photoView) {
                    @Override
                    protected void setResource(@Nullable Drawable resource) {}

                    @Override
                    public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        // 非翻页、非点击原图时延迟 200ms 显示
                        long s = 0;
                        // Loads without either flag, such as the first page on entry, wait 200 ms;
                        // the flags are cleared by whichever load finishes first, which may be a
                        // neighbouring page the pager builds ahead.
                        if (mIsPagerSelected || mIsClickOriginBtn) {
                            mIsPagerSelected = false;
                            mIsClickOriginBtn = false;
                            s = 0;
                        } else {
                            s = 200;
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                photoView.setImageDrawable(resource);
                                loadingView.setVisibility(View.GONE);
                            }
                        }, s);

                    }
                }, 0);
    }

    /**
     * Per-picture state built by initDatas; isShowOrigin switches a page from thumbnailUrl to
     * originUrl, and isAlbumUrl marks entries whose two URLs are the same.
     */
    class PicEntity {
        String thumbnailUrl;
        String originUrl;
        boolean isShowOrigin = false;
        boolean isAlbumUrl = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page record that onResume starts with recordPageStart under this screen's
        // label.
        MiStatUtils.recordPageEnd();
    }

    @Override
    public void onResume() {
        super.onResume();
        MiStatUtils.recordPageStart(ShowBigPictureActivity.this, "大图浏览页");
    }
}
