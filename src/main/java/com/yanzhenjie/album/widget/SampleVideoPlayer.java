/*
 * Customises the GSY standard video player so its start button stays hidden in most UI states. The
 * cover image is hidden as soon as playback progress changes and shown again when playback
 * completes. When the view is created with an Activity context, init sets the back button to call
 * the Activity's onBackPressed and the fullscreen button to rotate through OrientationUtils. If
 * the loading view is an ENDownloadView, the preparing and buffering states start its animation,
 * and the clear and playing states reset it. setVideoInfo must get a non-null URL before playback.
 */
package com.yanzhenjie.album.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import moe.codeest.enviews.ENDownloadView;

/**
 * 自定义去掉一些播放器的UI
 */
public class SampleVideoPlayer extends StandardGSYVideoPlayer {

    /**
     * Set only when the context is an Activity, and used only by the fullscreen button listener
     * that init installs in that same case.
     */
    private OrientationUtils orientationUtils;

    // 静音
    private boolean isMute;

    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    public SampleVideoPlayer(Context context) {
        super(context);
    }

    public SampleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Passes the string to setUp as the video URL, with the cache flag true and a single-space
     * title. A null value throws a RuntimeException instead of reaching setUp.
     */
    public void setVideoInfo(String thumbJson) {
        if (thumbJson == null) {
            throw new RuntimeException("video info is null");
        }
        setUp(thumbJson, true, " ");
    }

    @Override
    protected void init(Context context) {
        // super.init runs first so the inherited view fields used below are bound.
        super.init(context);

        setViewShowState(mStartButton, View.INVISIBLE);

        // With any other context, orientationUtils stays null and the back and fullscreen buttons
        // keep the base class behaviour.
        if (context instanceof Activity) {
            orientationUtils = new OrientationUtils((Activity) context, this);
            getBackButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) context).onBackPressed();
                }
            });
            getFullscreenButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    orientationUtils.resolveByClick();
                }
            });
        }
    }

    /**
     * Any progress change, whether from playback or from the user dragging, hides the cover before
     * the base class handles the change.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // 隐藏封面
        setViewShowState(mThumbImageViewLayout, View.GONE);

        super.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // Hides the start button again after the base class has set its state.
        setViewShowState(mStartButton, View.INVISIBLE);
    }

    /**
     * Hides every control and resets the loading animation, so a later preparing or buffering
     * state can start it again.
     */
    @Override
    protected void changeUiToPrepareingClear() {
        setViewShowState(mTopContainer, View.INVISIBLE);
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mBottomProgressBar, View.INVISIBLE);
        setViewShowState(mLockScreen, View.GONE);

        if( mLoadingProgressBar instanceof ENDownloadView){
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.VISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mBottomProgressBar, View.INVISIBLE);
        setViewShowState(mLockScreen, View.GONE);
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);


        if( mLoadingProgressBar instanceof ENDownloadView){
            // The animation starts only when getCurrentState() returns 0. Any other state leaves
            // the view as it is, so repeated calls don't start it again.
            if(((ENDownloadView) mLoadingProgressBar).getCurrentState() == 0)
                ((ENDownloadView) mLoadingProgressBar).start();
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mBottomProgressBar, View.INVISIBLE);
        // The lock button is visible only in fullscreen with locking enabled. Otherwise it is
        // GONE.
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);

        if( mLoadingProgressBar instanceof ENDownloadView){
            ((ENDownloadView) mLoadingProgressBar).reset();
        }

        // Refreshes the start button's image for the current state, even though the button is kept
        // invisible here.
        updateStartImage();
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        // Buffering shows the loading view and bottom progress bar and hides the top and bottom
        // controls. The clear variant below sets the same states.
        setViewShowState(mTopContainer, View.INVISIBLE);
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.VISIBLE);
        setViewShowState(mBottomProgressBar, View.VISIBLE);
        setViewShowState(mLockScreen, View.GONE);

        if( mLoadingProgressBar instanceof ENDownloadView){
            if(((ENDownloadView) mLoadingProgressBar).getCurrentState() == 0)
                ((ENDownloadView) mLoadingProgressBar).start();
        }

        updateStartImage();
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {

        setViewShowState(mTopContainer, View.INVISIBLE);
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.VISIBLE);
        setViewShowState(mBottomProgressBar, View.VISIBLE);
        setViewShowState(mLockScreen, View.GONE);


        if( mLoadingProgressBar instanceof ENDownloadView){
            if(((ENDownloadView) mLoadingProgressBar).getCurrentState() == 0)
                ((ENDownloadView) mLoadingProgressBar).start();
        }

        updateStartImage();
    }

    @Override
    protected void changeUiToCompleteShow() {
        // The base class runs first, then the cover is made visible, reversing the hide done in
        // onProgressChanged.
        super.changeUiToCompleteShow();

        // 播放完成后显示封面
        setViewShowState(mThumbImageViewLayout,View.VISIBLE);
    }

    @Override
    public void changeUiToClear() {

        super.changeUiToClear();
    }


    @Override
    protected void onClickUiToggle() {

        // After the base toggle, the loading view is forced invisible, whatever state the base
        // class chose.
        super.onClickUiToggle();

        setViewShowState(mLoadingProgressBar,View.INVISIBLE);

        // 播放中单击屏幕且底部控件可见时，显示开始按钮
        if (mBottomContainer.getVisibility() == View.VISIBLE && mCurrentState == 2) {
            setViewShowState(mStartButton, VISIBLE);
        }
    }
}
