/*
 * Lets the user crop and rotate an image passed in by URI, then, on the menu button, clips it and
 * starts two jobs side by side: a worker thread writes the clip to the cache directory, and a POST
 * sends it Base64-encoded to the avatar upload URL. Two volatile flags record which job has
 * finished, and whichever reports second calls finishSave, which hands the file name back to the
 * calling activity and closes it. Each tap gets a fresh time-based name in currentImageName, and
 * results carrying any other name are ignored. Requests tagged with TAG are cancelled when the
 * view is destroyed.
 */
package com.mi.oa.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mi.oa.R;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.ACache;
import com.mi.oa.lib.common.util.DateUtils;
import com.mi.oa.lib.common.util.ImageUtils;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.ThreadPool;
import com.mi.oa.lib.common.widget.clip.ClipImageLayout;
import com.mi.oa.util.MainApiHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClipImageFragment extends BaseModuleFragment {
    private static final String TAG = ClipImageFragment.class.getSimpleName();

    private Uri mClipImageUri;
    private ClipImageLayout mClipImageClipImageLayout;
    private ImageView rotateIv;

    private View mContentView;

    private Context mContext;
    private ACache aCache;
    /**
     * Message code the save worker posts to handler once the bitmap has been written.
     */
    private static final int SAVE_BITMAP_FINISH = 90001;

    private Handler handler;
    /**
     * Set by handler when the save for currentImageName completes; reset on every menu tap.
     */
    private volatile boolean loaclSaved;
    /**
     * Set by the upload callback when the server answers with code 1 for currentImageName; reset
     * on every menu tap.
     */
    private volatile boolean uploaded;
    /**
     * Name of the latest clip; callbacks from earlier taps compare against it and bail out.
     */
    private volatile String currentImageName;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_clip_image, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        setContentShown(true);

        aCache = ACache.get(mContext);

        setTitle("");
        setMenuButtonImg(R.mipmap.bt_finish);

        initView();
        initEvent();


        // Finishes only once both the local save and the upload are done
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SAVE_BITMAP_FINISH) {
                    Bundle data = msg.getData();
                    String fileName = data.getString("fileName");
                    // A save from an earlier tap carries an older name and is dropped, so it
                    // cannot complete a newer attempt.
                    if (fileName == null || !fileName.equals(currentImageName)) {
                        return;
                    }
                    loaclSaved = true;
                    // If the upload has not been confirmed yet, the upload callback calls
                    // finishSave once it sees loaclSaved.
                    if (uploaded) {
                        finishSave(fileName);
                    }
                }
            }
        };
    }

    private void initView() {
        mClipImageClipImageLayout = (ClipImageLayout) mContentView.findViewById(R.id.clip_image_clip_image_layout);

        // Without extras mClipImageUri stays null and is passed on as-is to getImageAbsolutePath.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            mClipImageUri = bundle.getParcelable("clipImageUri");
        }

        System.out.println(TAG + "    " + ImageUtils.getImageAbsolutePath(mContext, mClipImageUri));
        mClipImageClipImageLayout
                .setImageUrl(ImageUtils.getImageAbsolutePath(mContext, mClipImageUri))
                .setHorizontalPadding(20)
                .create();

        rotateIv = (ImageView) mContentView.findViewById(R.id.iv_rotate);
        rotateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds another rotate(90) to the current image.
                mClipImageClipImageLayout.rotate(90);
            }
        });
    }

    private void initEvent() {
        getMenuButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Bitmap bitmap = mClipImageClipImageLayout.clip();
                // For a current-time value of 123456 the name is "123456.png", used both for the
                // cache file and to tell taps apart.
                final String imageName = DateUtils.getCurrentTimeLong() + ".png";
                // Flags and name are reset before either job starts, so a result left over from a
                // previous tap cannot trigger finishSave.
                uploaded = false;
                loaclSaved = false;
                currentImageName = imageName;

                // The save runs off the calling thread, in parallel with the upload; completion
                // comes back through handler.
                ThreadPool.execute(new SaveBitMapWorker(aCache.getCacheDir(), imageName, bitmap));

                Map<String, String> paramsMap = new HashMap<String, String>();
                // The whole clipped bitmap goes as one Base64 form field named "picture".
                paramsMap.put("picture", ImageUtils.bitmap2Base64(bitmap));

                String url = MainApiHelper.getUrlUploadAvatar();
                showLoadingDialog(R.string.uploading);
                VolleyRequest.requestPost((Activity) mContext, url, TAG, paramsMap, new OnVolleyResultListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        LogUtil.d(TAG, "response=" + response);

                        try {
                            int code = response.getInt("code");
                            // Only code 1 counts as success; any other code goes to
                            // handleCodeError.
                            if (code == 1) {
                                if (!imageName.equals(currentImageName)) {
                                    return;
                                }
                                uploaded = true;
                                if (loaclSaved) {
                                    finishSave(imageName);
                                }
                            } else {
                                handleCodeError(response);
                            }
                        } catch (Exception ex) {
                            handleError(ex);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On a network error the dialog is hidden, and uploaded stays false, so
                        // finishSave is never reached for this tap.
                        hideLoadingDialog();
                        handleVolleyError(error);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests tagged with TAG, so their callbacks do not run against a
        // destroyed view.
        BaseApplication.getContext().getRequestQueue().cancelAll(TAG);
        super.onDestroyView();
    }

    /**
     * Returns only the bare file name under "clipImageUri", not a full path; any exception, such
     * as getActivity() returning null after detach, is printed and swallowed.
     */
    private void finishSave(String fileName) {
        try {
            hideLoadingDialog();
            MiToast.show(mContext, "上传用户头像成功", Toast.LENGTH_SHORT);
            Intent intent = new Intent();
            intent.putExtra("clipImageUri", fileName);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes one clipped bitmap to disk, then reports its file name to handler.
     */
    class SaveBitMapWorker implements Runnable {

        private String fileName;
        private File file;
        private Bitmap bitmap;

        public SaveBitMapWorker(File file, String fileName, Bitmap bitmap) {
            this.file = file;
            this.fileName = fileName;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            ImageUtils.saveBitmap(file.getAbsolutePath() + fileName, bitmap);
            long end = System.currentTimeMillis();
            Message message = Message.obtain();
            message.what = SAVE_BITMAP_FINISH;
            Bundle data = new Bundle();
            data.putString("fileName", fileName);
            message.setData(data);
            // handler was created in onActivityCreated, so the message is handled on that thread;
            // the name lets the handler discard stale saves.
            handler.sendMessage(message);
            LogUtil.d(TAG, "操作时间(ms)" + (end - start));
        }
    }
}
