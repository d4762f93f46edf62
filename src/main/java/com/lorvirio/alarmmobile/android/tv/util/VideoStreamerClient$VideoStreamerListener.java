package com.lorvirio.alarmmobile.android.tv.util;

import android.graphics.Bitmap;

/**
 * A '$' in the name is legal Java but looks like a nested-class binary name.
 */
public interface VideoStreamerClient$VideoStreamerListener {

    /**
     * Called when a new decoded video frame is produced.
     *
     * @param bitmapFrame whole decoded frame.
     */
    void onVideoFrameProduced(Bitmap bitmapFrame);
}
