package com.mi.oa.widget;

import android.view.MotionEvent;

import uk.co.senab.photoview.DefaultOnDoubleTapListener;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Double tap on a photo switches between the fitted size and the largest zoom, centred on the tap.
 */
public class PhotoViewExtOnDoubleTapListener extends DefaultOnDoubleTapListener {

    private final PhotoViewAttacher mAttacher;

    public PhotoViewExtOnDoubleTapListener(PhotoViewAttacher photoViewAttacher) {
        super(photoViewAttacher);
        mAttacher = photoViewAttacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        if (mAttacher.getScale() < mAttacher.getMaximumScale()) {
            mAttacher.setScale(mAttacher.getMaximumScale(), ev.getX(), ev.getY(), true);
        } else {
            mAttacher.setScale(mAttacher.getMinimumScale(), ev.getX(), ev.getY(), true);
        }
        return true;
    }
}
