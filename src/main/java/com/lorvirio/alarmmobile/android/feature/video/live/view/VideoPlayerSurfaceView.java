/*
 * Draws MJPEG frames onto a SurfaceView's surface. bindStream hands the holder's surface, the
 * frame queue and a private end marker to an MjpegFrameDrawingTask running on its own thread;
 * unbindStream queues that marker and stops drawing, so it needs a prior bindStream. Size changes
 * are posted to the UI thread, and the full view bounds serve as the drawing rectangle.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.DynamicFrameSizeHolder;
import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.MjpegFrameDrawingTask;
import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.VideoPlayerView;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.concurrent.BlockingQueue;

/**
 * Implementation of VideoPlayerView that holds a surfaceview that handles MJPEG viewing
 */
public class VideoPlayerSurfaceView extends SurfaceView implements VideoPlayerView {

    private OnFirstFrameConsumedListener onFirstFrameConsumedListener;

    /**
     * One marker bitmap per view, given to the drawing task at bind time and queued on unbind to
     * end its stream.
     */
    private final Bitmap POISON = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    private BlockingQueue<Bitmap> mVideoFrameStream;
    private MjpegFrameDrawingTask mDrawingTask;

    public VideoPlayerSurfaceView(Context context) {
        super(context);
    }

    public void setSurfaceHolderCallback(SurfaceHolder.Callback callback) {
        getHolder().addCallback(callback);
    }

    @Override
    public void bindStream(BlockingQueue<Bitmap> videoFrameStream) {
        mVideoFrameStream = videoFrameStream;
        // Each bind creates a new task and starts a new drawing thread.
        mDrawingTask = new MjpegFrameDrawingTask(
                this,
                getHolder().getSurface(),
                videoFrameStream,
                POISON,
                false);

        Thread drawThread = new Thread(mDrawingTask);
        drawThread.start();
    }

    @Override
    public void unbindStream() {
        // put blocks while a bounded queue is full, so the marker is queued on a throwaway thread
        // and the caller returns at once; an interrupt drops the marker.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mVideoFrameStream.put(POISON);
                    BaseLogger.v("Video: poison pill queued");
                } catch (InterruptedException e) {
                }
            }
        }).start();
        // Drawing is disabled at once, without waiting for the marker to be taken.
        mDrawingTask.disableDrawing();
    }

    @Override
    public void setSurfaceRect(Rect dstRect) {
        // Fills the caller's rectangle with the full view bounds; a 640 by 360 view gives (0, 0,
        // 640, 360).
        dstRect.set(0, 0, getWidth(), getHeight());
    }

    @Override
    public DynamicFrameSizeHolder getFrameSizeHolder() {
        throw new UnsupportedOperationException("This method is not supported");
    }

    /**
     * Do not need to implement this.
     */
    @Override
    public void onCellWeightChanged(boolean isMaximized) {
    }

    @Override
    public void setWidthAndHeight(final int newWidth, final int newHeight) {
        // Layout params must change on the UI thread, so posting lets this be called from any
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                setLayoutParams(new FrameLayout.LayoutParams(newWidth, newHeight, Gravity.CENTER));
            }
        });
    }

    @Override
    public void setFirstFrameConsumed() {
        // The listener runs on the UI thread, and only if one is set when the posted runnable
        // executes.
        post(new Runnable() {
            @Override
            public void run() {
                if (onFirstFrameConsumedListener != null) {
                    onFirstFrameConsumedListener.onFirstMjpegFrameConsumed();
                }
            }
        });
    }

    public void setFirstFrameConsumedListener(OnFirstFrameConsumedListener listener) {
        onFirstFrameConsumedListener = listener;
    }

    /**
     * Do not need to implement this.
     */
    @Override
    public void resetFrameSize() { }
}
