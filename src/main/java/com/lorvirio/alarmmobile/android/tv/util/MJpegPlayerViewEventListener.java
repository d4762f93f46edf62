/*
 * Passes decoded bitmaps from the video streamer to a consumer through a one-slot blocking queue.
 * onVideoFrameProduced offers frames, readers take them from getVideoFrameStream, and
 * onMjpegSurfaceDestroyed swaps in a new empty queue, so readers must fetch the queue again after
 * a swap.
 */
package com.lorvirio.alarmmobile.android.tv.util;

import android.graphics.Bitmap;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

public class MJpegPlayerViewEventListener implements VideoStreamerClient$VideoStreamerListener {

    private final AtomicReference<ArrayBlockingQueue<Bitmap>> mDecodedFrameBuffer;

    public MJpegPlayerViewEventListener() {
        mDecodedFrameBuffer = new AtomicReference<>(new ArrayBlockingQueue<Bitmap>(1));
    }

    public void onMjpegSurfaceDestroyed() {
        mDecodedFrameBuffer.set(new ArrayBlockingQueue<Bitmap>(1));
    }

    public BlockingQueue<Bitmap> getVideoFrameStream() {
        return mDecodedFrameBuffer.get();
    }

    @Override
    public void onVideoFrameProduced(Bitmap frame) {

        if (null != frame) {
            // offer does not block, so while a frame is still waiting in the single slot the
            // incoming frame is dropped; null frames are ignored.
            mDecodedFrameBuffer.get().offer(frame);
        }
    }
}
