/*
 * Shows a list of picture addresses full screen in a swipeable pager, lets the user delete the
 * picture on screen, and returns the remaining list to the caller. One PhotoView is made per
 * picture up front and kept in mImageViews at the same index as its address in mPictureList, so
 * both lists must be changed together. On Lollipop and later, the enter transition is held until a
 * page's image loads or fails. On leaving, the result carries the remaining addresses and, if the
 * user moved away from the opening picture, the original index of the picture last scrolled to.
 */
package cn.dalnevel.xiaomi.family.interactive.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.utils.DialogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mi.oa.lib.common.util.DialogCallback;
import com.mi.oa.lib.common.util.MiToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * desc : 查看大图 activity
 */
public class InteractiveCheckPictureActivity extends BaseActivity {

    /**
     * Shared transition name, given both to the caller's view in start and to the pager; the
     * matching names pair the two views for the scene animation.
     */
    public static final String IMG_TRANSITION = "img_transition";

    private static final String KEY_EXTRA_PICTURES = "key_pictures";
    private static final String KEY_EXTRA_CURRENT_POSITION = "key_cur_position";
    public static final String KEY_EXTRA_TRANSITION_POSITION = "key_transition_position";

    private ViewPager mViewPager;
    private List<PhotoView> mImageViews;
    private PicturePagerAdapter mAdapter;
    private ArrayList<String> mPictureList;
    private int mCurPosition;
    /**
     * Position of the picture the screen opened on; it is not changed afterwards.
     */
    private int mEnterPosition;
    /**
     * Index, in the list as first received, of the page last reported by onPageScrolled. Unlike
     * mCurPosition, it does not shift when pictures are deleted.
     */
    private int mOriginPosition;
    /**
     * Maps each address to its index in the received list; with duplicate addresses, the later
     * index wins because put overwrites.
     */
    private HashMap<String, Integer> mOriginPoiMap;

    /**
     * Launches for a result. On Lollipop and later, pictureView becomes the shared element that
     * animates into the pager.
     */
    public static void start(Activity activity, View pictureView, ArrayList<String> imageList, int position, int requestCode) {
        Intent intent = new Intent(activity, InteractiveCheckPictureActivity.class);
        intent.putStringArrayListExtra(KEY_EXTRA_PICTURES, imageList);
        intent.putExtra(KEY_EXTRA_CURRENT_POSITION, position);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivityForResult(intent, requestCode, ActivityOptions
                    .makeSceneTransitionAnimation(activity, pictureView, IMG_TRANSITION).toBundle());
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.activity_interactive_check_picture, 1);
        setHeaderBarIcon(getString(R.string.title_preview_picture), R.mipmap.icon_top_delete);
        initData();
        initViews();
    }

    private void initData() {
        mPictureList = getIntent().getStringArrayListExtra(KEY_EXTRA_PICTURES);
        mCurPosition = getIntent().getIntExtra(KEY_EXTRA_CURRENT_POSITION, 0);
        // Both positions start at the opened page, so leaving without moving reports -1 in back.
        mEnterPosition = mCurPosition;
        mOriginPosition = mCurPosition;

        mImageViews = new ArrayList<>();
        mOriginPoiMap = new HashMap<>();
        if (mPictureList != null && !mPictureList.isEmpty()) {
            for (int i = 0; i < mPictureList.size(); i++) {
                // Each picture gets its own view here; the adapter later reuses these views
                // instead of creating pages.
                PhotoView newView = new PhotoView(this);
                mImageViews.add(newView);
                mOriginPoiMap.put(mPictureList.get(i), i);
            }
        }
    }

    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.picture_view_pager);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The enter animation waits until startPostponedEnterTransition is called from the
            // image load listener in the adapter.
            postponeEnterTransition();
            ViewCompat.setTransitionName(mViewPager, IMG_TRANSITION);
        }

        mAdapter = new PicturePagerAdapter();
        mViewPager.setAdapter(mAdapter);
        // setCurrentItem runs before the listener is added, so mCurPosition and mOriginPosition
        // keep the values set in initData.
        mViewPager.setCurrentItem(mCurPosition);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Looks up the page's address rather than using i directly, so the value stays an
                // index into the original list even after deletions. For example, with a, b and c
                // where a is deleted, page 0 shows b and yields 1.
                mOriginPosition = mOriginPoiMap.get(mPictureList.get(i));
            }

            @Override
            public void onPageSelected(int i) {
                mCurPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Handles the header icon. After confirmation, the shown picture is removed from both parallel
     * lists at mCurPosition; deleting the last one broadcasts a fixed action and leaves the
     * screen.
     */
    @Override
    protected void handleHeaderEvent() {
        DialogUtils.showDialog(mContext, mContext.getString(R.string.are_you_sure_to_delete), new DialogCallback() {
            @Override
            public void onSure() {
                mPictureList.remove(mCurPosition);
                mImageViews.remove(mCurPosition);
                MiToast.show(InteractiveCheckPictureActivity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT);
                // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
                // rebuild every page, so the removed view disappears.
                mAdapter.notifyDataSetChanged();

                if (mPictureList.isEmpty()) {
                    Intent intent = new Intent("com.mi.oa.interactive.publish.check.picture");
                    mContext.sendBroadcast(intent);
                    exit();
                }
            }
        });
    }

    @Override
    public void exit() {
        // Goes through onBackPressed so the result is set the same way as for a back press.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // back runs before super.onBackPressed finishes the activity, so the result is already in
        // place when the screen closes.
        back();
        super.onBackPressed();
    }

    private void back() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("data", mPictureList);
        // Gives -1 when the last scrolled picture is the one opened; otherwise its original index.
        // For example, opening at 2 and swiping to 0 gives 0.
        intent.putExtra(KEY_EXTRA_TRANSITION_POSITION, (mOriginPosition == mEnterPosition) ? -1 : mOriginPosition);
        setResult(RESULT_OK, intent);
    }


    /**
     * desc : 大图查看 viewPager
     */
    private class PicturePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count follows mImageViews, which shrinks in step with mPictureList on each
            // delete.
            return mImageViews.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Reuses the prepared view for this index, loads the address into it with centre crop,
            // and adds it to the container; the same view is returned as the page key.
            PhotoView photoView = mImageViews.get(position);
            Glide.with(InteractiveCheckPictureActivity.this).load(mPictureList.get(position)).apply(new RequestOptions().centerCrop()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startPostponedEnterTransition();
                    }
                    // Returning false lets Glide handle the failure as usual; the transition is
                    // released anyway so the screen does not stay waiting.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // 图片加载完成后延迟开始共享元素转场
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                startPostponedEnterTransition();
                            }
                        }
                    }, 100);
                    // Returning false lets Glide put the drawable into the view itself.
                    return false;
                }
            }).into(photoView);
            container.addView(photoView);
            return photoView;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view; it stays in mImageViews and is reused if the page is built
            // again.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Page keys are the views themselves, so an identity comparison is enough.
            return (view == object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone forces a full rebuild on each notifyDataSetChanged,
            // which keeps pages matched to indices after a removal.
            return POSITION_NONE;
        }
    }
}
