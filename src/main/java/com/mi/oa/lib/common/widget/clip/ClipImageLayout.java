/*
 * Keeps the image as a bitmap drawn through a single matrix. Pinch gestures scale that matrix,
 * one-finger drags translate it, and fitToFrame resets it. onDraw and clip both draw through the
 * same matrix, so the saved bitmap matches what the frame shows on screen. The frame is recomputed
 * from the current size and padding each time it is needed. create() must follow setImageUrl to
 * load the file, and rotate() turns the bitmap itself and refits it, which drops any zoom or pan.
 */
package com.mi.oa.lib.common.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Picks a square part of an image: the image can be moved, zoomed and rotated under a square
 * frame (as wide as the view less the horizontal padding), and clip() returns what the frame
 * shows.
 */
public class ClipImageLayout extends View {

    /**
     * Maps bitmap pixels to view coordinates; gestures change it with post operations, so each one
     * applies on top of the current placement.
     */
    private final Matrix mMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private String mImageUrl;
    private Bitmap mBitmap;
    private int mHorizontalPadding = 20;
    private float mLastX;
    private float mLastY;
    /**
     * Set on the first size change. Before that, getFrame works from a zero size, so create()
     * leaves the fitting to onSizeChanged.
     */
    private boolean mLaidOut;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadePaint.setColor(0xAA000000);
        mBorderPaint.setColor(0xFFFFFFFF);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales around the fingers' focus point, so the spot under the fingers stays put
                // while zooming.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    /**
     * The local path of the image to clip.
     */
    public ClipImageLayout setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
        return this;
    }

    /**
     * Space, in dp, between the frame and the left and right edges.
     */
    public ClipImageLayout setHorizontalPadding(int paddingDp) {
        mHorizontalPadding = paddingDp;
        return this;
    }

    /**
     * Loads the image and fits it into the frame.
     */
    public void create() {
        // decodeFile gives null when the file cannot be decoded; the view then shows only the
        // shade and the frame.
        mBitmap = mImageUrl == null ? null : BitmapFactory.decodeFile(mImageUrl);
        if (mLaidOut) {
            fitToFrame();
        }
        invalidate();
    }

    public void rotate(int degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        // Bakes the rotation into a new bitmap, so later fitting and clipping work on the rotated
        // pixels; a 90-degree turn swaps width and height.
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), rotation, true);
        fitToFrame();
        invalidate();
    }

    /**
     * What the frame shows, as a bitmap of the frame's size.
     */
    public Bitmap clip() {
        RectF frame = getFrame();
        // The float frame size is truncated to whole pixels, so 960.6 becomes 960.
        Bitmap out = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Shifts the frame's top-left to the output's origin, so drawing with the on-screen matrix
        // puts exactly the framed part into the bitmap. Parts of the frame the image does not
        // cover stay transparent.
        canvas.translate(-frame.left, -frame.top);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        }
        return out;
    }

    private RectF getFrame() {
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources().getDisplayMetrics());
        // At density 3, the default 20 dp padding is 60 px, so a 1080 px wide view gets a 960 px
        // frame. The minimum of 1 keeps the frame from collapsing when the view is narrower than
        // the padding.
        float size = Math.max(1, getWidth() - 2 * padding);
        // Centres the frame vertically; a view shorter than the frame pins it to the top.
        float top = Math.max(0, (getHeight() - size) / 2);
        return new RectF(padding, top, padding + size, top + size);
    }

    /**
     * Scales the image to cover the frame and centres it.
     */
    private void fitToFrame() {
        mMatrix.reset();
        if (mBitmap == null) {
            return;
        }
        RectF frame = getFrame();
        // Takes the larger ratio so the image covers the whole frame: a 2000x1000 bitmap and a 960
        // frame give max(0.48, 0.96) = 0.96, i.e. 1920x960.
        float scale = Math.max(frame.width() / mBitmap.getWidth(), frame.height() / mBitmap.getHeight());
        mMatrix.postScale(scale, scale);
        // Moves the scaled image so its centre lands on the frame's centre.
        mMatrix.postTranslate(frame.centerX() - mBitmap.getWidth() * scale / 2, frame.centerY() - mBitmap.getHeight() * scale / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mLaidOut = true;
        fitToFrame();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no height limit, the view makes itself square.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        }
        RectF frame = getFrame();
        Path shade = new Path();
        // The outer rectangle runs clockwise and the frame counter-clockwise, so they cancel under
        // the default non-zero fill rule and leave a hole where the frame is.
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(frame, Path.Direction.CCW);
        canvas.drawPath(shade, mShadePaint);
        canvas.drawRect(frame, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so its in-progress state is current for the
        // move handling below.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging only with a single finger and outside a pinch keeps pan and zoom from
                // both acting on the same move.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    invalidate();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the last position is taken from the other pointer (index 1
                // if index 0 lifted, else 0), so the next move does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }
}
