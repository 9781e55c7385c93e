/*
 * A layout that wraps one text view used as a "get code again" button and runs a per-second
 * countdown on it. A TimeCount timer writes the remaining time and the display text into fields,
 * then posts a message to the handler, and the handler updates the text and colour. When a tag is
 * set through initCountdownTimer, the start time is saved to preferences, so a recreated view can
 * resume the remaining seconds. The end tip, text sizes and colours are set through the setters,
 * which should be called before the countdown starts.
 */
package com.mi.oa.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.Utils;

public class CountdownTimerViewUtil extends RelativeLayout {

    private TextView resendCodeTV;
    /**
     * Message codes for the handler; the clickable state is posted on finish and the unclickable
     * state on every tick.
     */
    private final int SHOW_STATE_CLICKABLE = 0X1;
    private final int SHOW_STATE_UNCLICKABLE = 0X2;
    /**
     * Countdown length in seconds; it is also the window within which a saved start time is
     * treated as still running.
     */
    private final int DEFAULT_TIME = 60;

    private TimeCount time;
    /**
     * Milliseconds left at the last tick; it is 0 when idle or finished, and isInCountdown relies
     * on that.
     */
    private long tickTime = 0L;
    private int padding;
    private boolean hideCountdownText = false;
    /**
     * Resources are available at this point because field initializers run after the superclass
     * constructor.
     */
    private String endTip = getResources().getString(R.string.login_label_get_verify_again);
    private CountdownTimerListener countdownTimerListener;
    private Context context;
    private String viewTag;
    private final String TAG = "CountdownTimerViewUtil";
    private String timeShow;


    public interface CountdownTimerListener {

        void onFinished();
    }

    /**
     * Makes the text view clickable when no time is left, showing the end tip only at a real
     * finish; any positive time starts the timer for that many seconds.
     */
    private void initResendText(long leftTime, boolean isEnd) {
        if (leftTime <= 0L) {
            resendCodeTV.setClickable(true);
            resendCodeTV.setPadding(padding, padding, padding, padding);
            if (isEnd) {
                resendCodeTV.setText(endTip);
            }
        } else {
            startTimer(leftTime);
        }
    }

    public CountdownTimerViewUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.util_countdown_timer, this, true);
        resendCodeTV = findViewById(R.id.resendCodeTV);
        this.context = context;
        padding = 0;
        // Starts in the idle, clickable state without changing the text from the layout.
        initResendText(0, false);
    }

    /**
     * Full 60-second countdown; the first "60" label is set here because the first tick only
     * updates the text after the timer has started.
     */
    public void startTimer() {
        timeShow=DEFAULT_TIME + getResources().getString(R.string.login_countdown_unit);
        if (!hideCountdownText) {
            resendCodeTV.setText(timeShow);
        }
        startTimer(DEFAULT_TIME);
    }

    /**
     * If a timer already exists, the start argument is ignored: a running one is left alone, and a
     * finished one is restarted with its original duration. For example, a timer restored with 40
     * s and later started again by startTimer() runs 40 s, not 60 s. Only a new timer records the
     * start time.
     */
    public void startTimer(long start) {
        LogUtil.d(TAG, "in startTimer : start  =" + start);
        if (time != null) {
            LogUtil.d(TAG, "in startTimer : time  =" + time);
            LogUtil.d(TAG, "in startTimer : tickTime 11  =" + tickTime);
            if (isInCountdown()) {
                LogUtil.d(TAG, "in startTimer : tickTime 22  =" + tickTime);
            } else {
                time.start();
            }
        } else {
            LogUtil.d(TAG, "in startTimer :new  time 1111 =" + time);
            time = new TimeCount(start * 1000L, 1000L);
            time.start();
            saveStartTimeStamp();
        }
    }

    /**
     * Writing 0 makes the elapsed time huge on the next initCountdownTimer, so no countdown is
     * restored and the next save overwrites the stamp.
     */
    public void resetStartTimeStamp() {
        if (!TextUtil.isEmpty(viewTag)) {
            Utils.Preference.setLongPref(BaseApplication.getContext(), viewTag, 0L);
        }

    }

    /**
     * Overwrites the stored stamp only when it is at least 60 s old or lies in the future. A timer
     * resumed inside the window therefore keeps its original start time, and the remaining time
     * does not drift.
     */
    private void saveStartTimeStamp() {
        if (!TextUtil.isEmpty(viewTag)) {
            long lastTime = Utils.Preference.getLongPref(BaseApplication.getContext(), viewTag, 0L);
            long dTime = (System.currentTimeMillis() - lastTime) / 1000;
            if (dTime < 0 || dTime >= DEFAULT_TIME) {
                Utils.Preference.setLongPref(BaseApplication.getContext(), viewTag, System.currentTimeMillis());
                LogUtil.d(TAG, "in saveStartTimeStamp :System.currentTimeMillis() =" + System.currentTimeMillis());
            }
        }
    }

    /**
     * Cancelling here stops ticks from posting updates to a view that is no longer attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (time != null) {
            time.cancel();
            time = null;
            tickTime = 0L;
        }
    }

    public TextView getResendCodeTextView() {
        return resendCodeTV;
    }

    /**
     * The value is passed straight to setTextColor, so it must be a colour value and not a
     * resource id.
     */
    public void setResendCodeTVTextColor(int colorRes, boolean hideCountdown) {
        resendCodeTV.setTextColor(colorRes);
        hideCountdownText = hideCountdown;
    }

    /**
     * Text size is fixed to the text_size_15 dimension, converted to pixels, whatever the caller's
     * layout set.
     */
    public void setEndTip(String endTip, boolean hideCountdown) {
        this.endTip = endTip;
        hideCountdownText = hideCountdown;
        float fontSize = context.getResources().getDimension(R.dimen.text_size_15);
        resendCodeTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    /**
     * Unlike setEndTip, the size and colour arguments here are resource ids, resolved through
     * getDimension and getColor.
     */
    public void setView(String endTip, boolean hideCountdown, int endTipTextSize, int endTipTextColor, int bgColor) {
        this.endTip = endTip;
        hideCountdownText = hideCountdown;
        float fontSize = context.getResources().getDimension(endTipTextSize);
        resendCodeTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        resendCodeTV.setTextColor(getResources().getColor(endTipTextColor));
        this.setBackgroundColor(getResources().getColor(bgColor));
    }

    /**
     * Returning true routes every touch to this layout instead of its children, so the text view
     * never receives touch events directly.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Only the stored text is reset; the visible text is not updated until the next handler
     * message.
     */
    public void cancelTimer() {
        if (time != null) {
            time.cancel();
            time = null;
            tickTime = 0L;
            timeShow=endTip;
        }
    }

    /**
     * Tags are prefixed to form the preference key. With an empty tag, only the listener is stored
     * and no persistence takes place. The stamp is used only when it is between 1 and 60 s old.
     * For example, a stamp 20 s old gives dTime 20 and a restored countdown of 40 s. An elapsed
     * time of exactly 60 s gives 0 left, which just leaves the view clickable.
     */
    public void initCountdownTimer(String viewTag, CountdownTimerListener countdownTimerListener) {
        if (!TextUtil.isEmpty(viewTag)) {
            this.viewTag = "COUNT_DOWN_" + viewTag;
        }
        this.countdownTimerListener = countdownTimerListener;
        if (TextUtil.isEmpty(viewTag)) {
            return;
        }
        long lastTime = Utils.Preference.getLongPref(BaseApplication.getContext(), this.viewTag, 0L);
        LogUtil.d(TAG, "in initCountdownTimer : lastTime =" + lastTime);
        long dTime = (System.currentTimeMillis() - lastTime) / 1000;
        LogUtil.d(TAG, "in initCountdownTimer : dTime =" + dTime);
        if (dTime > 0 && dTime <= DEFAULT_TIME) {
            LogUtil.d(TAG, "before initResendText : dTime =" + dTime);
            initResendText(DEFAULT_TIME - dTime, false);
        }
    }

    public boolean isInCountdown() {
        return tickTime > 0L;
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * The end tip is set immediately through initResendText, then set again with the orange
         * colour through the handler. The listener runs after tickTime is cleared, so
         * isInCountdown is already false inside it.
         */
        @Override
        public void onFinish() {
            initResendText(0, true);
            tickTime = 0L;
            timeShow=endTip;
            handler.sendEmptyMessage(SHOW_STATE_CLICKABLE);
            if (countdownTimerListener != null) {
                countdownTimerListener.onFinished();
            }
        }

        /**
         * Integer division truncates the seconds: 59 999 ms is shown as "59" plus the unit.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            tickTime = millisUntilFinished;
            long start = tickTime / 1000;
            timeShow=start + getResources().getString(R.string.login_countdown_unit);
            handler.sendEmptyMessage(SHOW_STATE_UNCLICKABLE);
        }
    }

    /**
     * A no-argument Handler uses the looper of the thread that constructs the view, so text
     * updates run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_STATE_CLICKABLE:
                    resendCodeTV.setText(timeShow);
                    resendCodeTV.setTextColor(getResources().getColor(R.color.base_orange_90));
                    break;
                case SHOW_STATE_UNCLICKABLE:
                    if (!hideCountdownText) {
                        resendCodeTV.setText(timeShow);
                    }
                    resendCodeTV.setTextColor(getResources().getColor(R.color.base_title_black_30));
                    break;
            }
        }
    };
}
