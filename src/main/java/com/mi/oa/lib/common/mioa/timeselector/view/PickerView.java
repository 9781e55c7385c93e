/*
 * Draws a vertical scroll picker: the string at mCurrentSelected is centred between two horizontal
 * lines, with one neighbour above and one below that fade with distance. Dragging rotates the list
 * itself rather than moving the index: the offset mMoveLen accumulates and, once it passes half an
 * item spacing, one item moves between head and tail while the offset shifts back by a full
 * spacing. When the finger lifts, a Timer task posts a message every 10 ms to updateHandler, which
 * steps the offset to zero and then reports the centred string to the listener. Text is drawn only
 * after onMeasure has set the sizes and isInit.
 */
package com.mi.oa.lib.common.mioa.timeselector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mi.oa.lib.common.R;
import com.mi.oa.lib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚动选择controller
 */

public class PickerView extends View {
    /**
     * Multiplied by mMinTextSize, this gives the item spacing used for the rotation threshold in
     * doMove; for example, a height of 440 gives a minimum size of 40, a spacing of 112 and a
     * threshold of 56.
     */
    public static final float MARGIN_ALPHA = 2.8f;
    /**
     * Pixels per 10 ms tick by which the snap-back moves the offset toward zero; an offset below
     * this is set straight to zero.
     */
    public static final float SPEED = 2.0f;
    public static final String TAG = "PickerView";

    private List<String> mDataList;
    /**
     * Index in mDataList of the centred item; rotations reorder the list around it instead of
     * changing it.
     */
    private int mCurrentSelected;
    private Paint mPaint,nPaint,zPaint;
    private float mMaxTextSize = 80;
    private float mMinTextSize = 40;
    private float mMaxTextAlpha = 255;
    private float mMinTextAlpha = 120;
    private int mColorText = 0xcbcbcb;
    private int nColorText = 0x666666;
    private int mViewHeight;
    private int mViewWidth;
    /**
     * Vertical drag offset of the centred row in pixels, positive when the content moves down;
     * doMove keeps it within about half a spacing of zero.
     */
    private float mMoveLen = 0;
    private MyTimerTask mTask;
    /**
     * The Handler is built without an explicit Looper, so it handles messages on the thread that
     * created the view, while the Timer thread only posts to it. Trace with an offset of 7: it
     * goes to 5, then 3, then 1, and because 1 is below SPEED it is set to 0 and the selection is
     * reported.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(mMoveLen) < SPEED) {
                mMoveLen = 0;
                // Only the first tick that finds the offset near zero cancels the task and reports
                // the selection; messages still queued find mTask null and only redraw.
                if(mTask != null){
                    mTask.cancel();
                    mTask = null;
                    performSelect();
                }
            } else{
                // Subtracts SPEED in the direction of the offset's sign, so the offset moves
                // toward zero from either side.
                mMoveLen = mMoveLen - mMoveLen / Math.abs(mMoveLen) * SPEED;
            }
            invalidate();
        }
    };
    /**
     * Created in init, cancelled and cleared on detach, and created again on attach.
     */
    private Timer timer ;
    private float mLastDownY;
    private onSelectListener mSelectListener;
    /**
     * Becomes true in onMeasure; until then onDraw draws only the two lines.
     */
    private boolean isInit = false;
    private Typeface mTypeface;

    /**
     * 自定义选择witch_tv_view
     * @param context
     */
    public PickerView(Context context) {
        super(context);
        init();
    }

    /**
     * 自定义选择witch_tv_view
     * @param context
     * @param attrs
     */
    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * 选择监听器
     */
    public interface onSelectListener {
        void onSelect(String text);
    }

    /**
     * 设置选择事件监听器
     * @param listener
     */
    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * 把当前选中的数据回调给监听器
     */
    private void performSelect() {
        if (mSelectListener != null) {
            // Needs a non-empty list; the string reported is the one currently at the centre index
            // after all rotations.
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    public void setData(List<String> datas) {
        // The caller's list is kept by reference, so later rotations reorder that same list in
        // place.
        mDataList = datas;
        // The starting index is a quarter of the size, for example 2 for 8 items.
        mCurrentSelected = datas.size() / 4;
        invalidate();
    }

    /**
     *选择选中witch_tv_项
     * @param selected
     */
    public void setSelected(int selected) {
        mCurrentSelected = selected;
        // Rotates the list so the chosen item ends at index size/2. For example, with size 10 and
        // selected 8, distance is -3, so three head-to-tail moves shift that item to index 5 while
        // mCurrentSelected counts down from 8 to 5.
        int distance = mDataList.size() / 2 - mCurrentSelected;
        if (distance < 0) {
            for (int i = 0; i < -distance; i++) {
                moveHeadToTail();
                mCurrentSelected--;
            }
        } else if (distance > 0) {
            for (int i = 0; i < distance; i++) {
                moveTailToHead();
                mCurrentSelected++;
            }
        }
        invalidate();
    }

    /**
     * 通过传入的数据转换成具体的被选中witch_tv_对象
     * @param mSelected
     */
    public void setSelected(String mSelected){
        // Selects the first entry that is equal to the argument; if nothing matches, the selection
        // stays as it was.
        for(int i = 0;i<mDataList.size();i++){
            if(mDataList.get(i).equals(mSelected)){
                setSelected(i);
                break;
            }
        }
    }

    /**
     * 把第一位移动到最后一位
     */
    private void moveHeadToTail() {
        String head = mDataList.get(0);
        mDataList.remove(0);
        mDataList.add(head);
    }

    /**
     * 把最后一位移动到第一位
     */
    private void moveTailToHead() {
        String tail = mDataList.get(mDataList.size() - 1);
        mDataList.remove(mDataList.size() - 1);
        mDataList.add(0, tail);
    }

    /**
     * 进行测量的方法
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();
        // 按照View的高度计算字体大小
        mMaxTextSize = mViewHeight / 5.0f;
        mMinTextSize = mMaxTextSize/2.2f;
        isInit = true;
        invalidate();
    }

    private void init() {
        mTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        timer = new Timer();
        mDataList = new ArrayList<String>();
        // 中间witch_tv_字体样式
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setFakeBoldText(false);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(getResources().getColor(R.color.host_app_blue));
        mPaint.setTypeface(mTypeface);
        // 底部和顶部witch_tv_字体样式
        nPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.ANTI_ALIAS_FLAG);
        nPaint.setStyle(Paint.Style.FILL);
        nPaint.setTextAlign(Paint.Align.CENTER);
        // The colour value has a zero alpha byte, but drawOtherText calls setAlpha before every
        // draw, so the neighbour text still appears.
        nPaint.setColor(mColorText);
        mPaint.setFakeBoldText(false);// 取消粗体
        nPaint.setTypeface(mTypeface);

        //中间画两根线
        zPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.ANTI_ALIAS_FLAG);
        zPaint.setStyle(Paint.Style.FILL);
        zPaint.setStrokeWidth(3f); //设置线的宽度
        zPaint.setColor(getResources().getColor(R.color.host_app_blue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double centerY = (mViewHeight / 2.0);
        //绘中间选择witch_tv_下面那根线
        int width=mViewWidth;
        // The lines are drawn a sixth of the height (integer division) above and below the centre;
        // a 300 px view gets lines at 100 and 200.
        float downYLine=(float)centerY+mViewHeight/6;

        canvas.drawLine(0,downYLine,width+30,downYLine,zPaint);

        float topYLine = (float) centerY-mViewHeight/6;

        canvas.drawLine(0,topYLine,width+30,topYLine,zPaint);

        if (isInit) drawData(canvas);
    }

    private void drawData(Canvas canvas) {
        // 先绘制选中witch_tv_的witch_tv_
        float scale = parabola(mViewHeight / 4.0f, mMoveLen);
        //这个是中间witch_tv_的大小

        float sizeS = getResources().getDimension(R.dimen.host_text_size_24);
        mPaint.setTextSize(sizeS);
        mPaint.setAlpha((int) (mMinTextAlpha + (mMaxTextAlpha - mMinTextAlpha) * scale));

        // text居中绘制，注意baseline的计算才能达到居中，y值是text中心到控件中心轴的距离
        double x = mViewWidth / 2.0;
        double y = (float) (mViewHeight / 2.0 + mMoveLen);
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        // FontMetrics top is negative and bottom is positive, so subtracting their average moves
        // the baseline until the glyphs are vertically centred on y.
        double baseline = y - (fmi.bottom / 2.0 + fmi.top / 2.0);
        canvas.drawText(mDataList.get(mCurrentSelected), (float) x-15, (float) baseline, mPaint);

        // 绘制上方witch_tv_
        for (int i = 1; i < 2; i++) {
            drawOtherText(canvas, i, -1);
        }
        // 绘制下方witch_tv_
        for (int i = 1; i < 2; i++) {
            drawOtherText(canvas, i, 1);
        }
    }

    /**
     * @param canvas
     * @param position
     *            距中间的偏移量
     * @param type
     *            -1为上方，1为下方
     */
    private void drawOtherText(Canvas canvas, int position, int type) {
        // The neighbour sits 1.2 spacings from the centre no matter what position is. Adding type
        // times the offset and then multiplying by type again makes both neighbours follow the
        // drag; with a minimum size of 40 the distance is 134.4 plus the offset.
        float d = (float) (MARGIN_ALPHA * mMinTextSize * 1.2 + type * mMoveLen);
        float scale = parabola(mViewHeight / 3.0f, d);
        float sizeS = getResources().getDimension(R.dimen.host_text_size_20);
        nPaint.setTextSize(sizeS);
        nPaint.setAlpha((int) (mMinTextAlpha + (mMaxTextAlpha - mMinTextAlpha) * scale));
        double x = mViewWidth / 2.0;
        double y = (float) (mViewHeight / 2.0 + type * d);
        Paint.FontMetricsInt fmi = nPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        LogUtil.d(TAG,"mCurrentSelected="+mCurrentSelected);
        // A neighbour index outside the list, at either end, leaves that slot empty instead of
        // wrapping around.
        if (mCurrentSelected + type * position >= 0 && mCurrentSelected + type * position < mDataList.size())
            canvas.drawText(mDataList.get(mCurrentSelected + type * position), (float) x, baseline, nPaint);
    }

    /**
     * 抛物线
     * 底部和顶部witch_tv_的抛物线展示
     * @param zero
     *            零点坐标
     * @param x
     *            偏移量
     * @return scale
     */

    private float parabola(float zero, float x) {
        // Returns 1 − (x/zero)², clamped at 0; for example, x equal to half of zero gives 0.75,
        // and x at or beyond zero gives 0.
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                doDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                doMove(event);
                break;
            case MotionEvent.ACTION_UP:
                doUp(event);
                break;
        }
        // Returning true for every action keeps the view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }


    private void doDown(MotionEvent event) {
        // A new touch stops any running snap-back without reporting, so the drag continues from
        // the current offset.
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mLastDownY = event.getY();
    }

    /**
     * 在ACTION_MOVE的时候，去绘制字体的变化
     * @param event
     */

    private void doMove(MotionEvent event) {

        // Adds only the movement since the previous event, because mLastDownY is updated after
        // each move.
        mMoveLen += (event.getY() - mLastDownY);

        // At most one rotation happens per move event. With a spacing of 112, an offset of 60
        // rotates the last item to the head and becomes -52, so the new centre item is drawn where
        // the previous item above it was.
        if (mMoveLen > MARGIN_ALPHA * mMinTextSize / 2) {
            // 往下滑超过离开距离
            moveTailToHead();
            mMoveLen = mMoveLen - MARGIN_ALPHA * mMinTextSize;

        } else if (mMoveLen < -MARGIN_ALPHA * mMinTextSize / 2) {
            // 往上滑超过离开距离
            moveHeadToTail();
            mMoveLen = mMoveLen + MARGIN_ALPHA * mMinTextSize;
        }

        mLastDownY = event.getY();
        invalidate();
    }

    private void doUp(MotionEvent event) {
        // 抬起手时移动距离极小则直接归零
        if (Math.abs(mMoveLen) < 0.0001) {
            mMoveLen = 0;
            return;
        }
        // 避免与updateHandler的refresh方法带来的监听上的冲突（状态错误）
        if(mTask != null){
            mTask.cancel();
            mTask = null;
        }
        mTask = new MyTimerTask(updateHandler);
        // Runs immediately and then every 10 ms until the handler cancels it or the view is
        // detached.
        timer.schedule(mTask, 0, 10);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer cannot accept new tasks, so a new one is created when the view is
        // attached again after a detach.
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the background thread from posting to the handler after the view has left the
        // window.
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the Timer thread and only posts an empty message; all state changes happen in
     * updateHandler.
     */
    class MyTimerTask extends TimerTask {
        Handler handler;

        public MyTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }

    }

    private boolean canScroll = true;

    /**
     * 设置是否可以滚动
     * @param boo
     */
    public void setCanScroll(boolean boo){
        this.canScroll = boo;
    }

    /**
     * 事件的传递
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When scrolling is disabled, returning false here keeps the event away from onTouchEvent,
        // so the list cannot be dragged.
        if(canScroll){
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }
}
