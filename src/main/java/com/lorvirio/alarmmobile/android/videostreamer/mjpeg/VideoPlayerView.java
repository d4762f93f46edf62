/*
 * Contract between the MJPEG drawing task and the view that shows it: the task reads and sets
 * sizes, resets the frame size when frame dimensions change, and reports the first drawn frame.
 */
package com.lorvirio.alarmmobile.android.videostreamer.mjpeg;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.lorvirio.alarmmobile.android.videostreamer.OnCellWeightChangedListener;

import java.util.concurrent.BlockingQueue;

public interface VideoPlayerView extends OnCellWeightChangedListener {

    void bindStream(BlockingQueue<Bitmap> frameQueue);
    void unbindStream();

    int getWidth();
    int getHeight();

    void setWidthAndHeight(int width, int height);
    void setSurfaceRect(Rect surfaceRect);

    void resetFrameSize();

    void setFirstFrameConsumed();
    DynamicFrameSizeHolder getFrameSizeHolder();


    interface OnFirstFrameConsumedListener
    {
        void onFirstMjpegFrameConsumed();
    }
}
