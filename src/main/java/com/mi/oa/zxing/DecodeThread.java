/*
 * A thread with its own Looper that hosts the DecodeHandler, so frame decoding runs off the thread
 * that requests frames. The decode hints are built in the constructor from the optional formats
 * and character set. run creates the handler with those hints and opens the latch. getHandler
 * blocks every caller until that has happened, so start must be called first.
 */
package com.mi.oa.zxing;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, so the UI thread never waits on a decode.
 */
final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    /**
     * Only hints that were given are added; with an empty map the reader keeps its own defaults.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    Handler getHandler() {
        try {
            // Callers wait here until run has created the handler; the latch also makes that write
            // visible to them. If the wait is interrupted, the flag is restored and the handler
            // may still be null.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        // Looper.prepare must come before the handler is built, because a Handler binds to the
        // looper of the thread that creates it.
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
