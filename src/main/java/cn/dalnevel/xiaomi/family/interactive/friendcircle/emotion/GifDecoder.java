/*
 * Loads a whole GIF stream into memory, decodes it with Glide's StandardGifDecoder, and keeps each
 * frame as its own bitmap copy together with that frame's delay. Callers call read first, then use
 * getFrameCount, getFrame and getDelay with indexes below the count. Each read discards the
 * previous result, so a failed read leaves zero frames.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads every frame of a GIF and its delay, with Glide's GIF decoder.
 */
public class GifDecoder {

    /**
     * Frames and delays are added in pairs, so an index in one list always matches the other.
     */
    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();

    /**
     * Decodes the whole stream; a stream that is no GIF gives no frames.
     */
    public void read(InputStream in) {
        frames.clear();
        delays.clear();
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads to the end of the stream in 4 KB chunks; the caller keeps ownership of the
            // stream and closes it.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            // A read error returns with both lists already emptied, so the object reports no
            // frames.
            return;
        }
        // The provider allocates new bitmaps and arrays on every request, and its release methods
        // do nothing, so freed memory is left to the garbage collector.
        StandardGifDecoder decoder = new StandardGifDecoder(new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
            @NonNull
            @Override
            public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(@NonNull Bitmap bitmap) {
            }

            @NonNull
            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(@NonNull byte[] bytes) {
            }

            @NonNull
            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(@NonNull int[] array) {
            }
        });
        // Any status other than STATUS_OK, as for a stream that is not a readable GIF, ends with
        // no frames.
        if (decoder.read(data) != com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OK) {
            return;
        }
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            // advance() comes before getNextFrame(), so the first pass of the loop decodes frame
            // 0.
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame != null) {
                // Stores an immutable ARGB_8888 copy, so each saved frame does not depend on the
                // bitmap the decoder hands back.
                frames.add(frame.copy(Bitmap.Config.ARGB_8888, false));
                // Takes the delay for frame i, the frame just advanced to.
                delays.add(decoder.getDelay(i));
            }
        }
    }

    public int getFrameCount() {
        return frames.size();
    }

    public Bitmap getFrame(int index) {
        return frames.get(index);
    }

    public int getDelay(int index) {
        // Throws for an index outside 0 to getFrameCount() - 1, as getFrame does.
        return delays.get(index);
    }
}
