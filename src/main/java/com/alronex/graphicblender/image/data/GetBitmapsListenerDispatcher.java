/*
 * Forwards the three GetBitmapsListener callbacks from the download thread to the thread of the
 * given Handler. Each callback is posted as a task, and the listener is only checked when that
 * task runs. Because of this, calling removeListener also silences callbacks that were already
 * queued but had not yet run.
 */
package com.alronex.graphicblender.image.data;

import android.os.Handler;

import com.alronex.graphicblender.image.model.BitmapContainer;

import java.util.List;

class GetBitmapsListenerDispatcher {

    private final Handler handler;
    /**
     * Not final because removeListener sets it to null, which turns every pending and later posted
     * task into a no-op.
     */
    private GetBitmapsListener listener;

    GetBitmapsListenerDispatcher(Handler handler, GetBitmapsListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    void removeListener() {
        listener = null;
    }

    void onInit(final List<BitmapContainer> bitmapContainers) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInit(bitmapContainers);
                }
            }
        });
    }

    void onResourceReady(final BitmapContainer bitmapContainer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResourceReady(bitmapContainer);
                }
            }
        });
    }

    void onLoadFailed(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadFailed(position);
                }
            }
        });
    }
}
