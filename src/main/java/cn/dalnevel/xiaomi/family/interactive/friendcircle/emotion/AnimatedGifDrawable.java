/*
 * Decodes a GIF stream into an AnimationDrawable whose frames are bitmap drawables, each with the
 * decoder's delay for that frame. A caller steps through the frames by hand. nextFrame moves a
 * private index and notifies the listener, and getDrawable and getFrameDuration both read that
 * same index. The inherited start and stop playback is not called anywhere in this document.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * 可播放Gif的Drawable类
 * 工作原理：
 * 根据GifDecoder解码的每一帧图片加入到AnimationDrawable，并设置nextFrame方法，在使用时不停更新当前帧再显示。
 */
public class AnimatedGifDrawable extends AnimationDrawable {
	
	/**
	 * Index of the frame shown now. It is shared by nextFrame, getFrameDuration and getDrawable.
	 */
	private int mCurrentIndex = 0;
	private UpdateListener mListener;
	/**
	 * 构造函数
	 * @param s --- Gif数据流
	 * @param l --- 帧更新监听
	 * @param w --- 分辨率的宽
	 * @param h --- 分辨率的高
	 */
	public AnimatedGifDrawable(InputStream s, UpdateListener l, int w, int h) {
		
		mListener = l;
		GifDecoder decoder = new GifDecoder();
		// The whole stream is decoded here, before any frame is added.
		decoder.read(s);
		for (int i = 0; i < decoder.getFrameCount(); ++i) {
			Bitmap bitmap = decoder.getFrame(i);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			// A positive w or h forces the frame size, while zero or less keeps the bitmap's own
			// size, so passing 0 and 0 shows the GIF at its decoded pixel size.
			int width = w > 0 ? w : bitmap.getWidth();
			int height = h > 0 ? h : bitmap.getHeight();
			drawable.setBounds(0, 0, width, height);
			addFrame(drawable, decoder.getDelay(i));
			// The bounds of the whole drawable are taken from the first frame only.
			if (i == 0) {
				setBounds(0, 0, width, height);
			}
		}
	}
	
	/**
	 * 切换到GIF的下一帧
	 */
	public void nextFrame() {
		// Wraps to the first frame after the last one; with 3 frames the index runs 0, 1, 2, 0.
		mCurrentIndex = (mCurrentIndex + 1) % getNumberOfFrames();
		if (mListener != null) {
			mListener.update();
		}
	}
	
	/**
	 * 获取当前帧的显示时长
	 */
	public int getFrameDuration() {
		return getDuration(mCurrentIndex);
	}
	
	/**
	 * 获取当前帧的Drawable
	 */
	public Drawable getDrawable() {
		return getFrame(mCurrentIndex);
	}
	
	public interface UpdateListener {
		void update();
	}
}
