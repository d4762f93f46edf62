/*
 * Displays an MJPEG stream by handing a queue of bitmaps to a drawing task that runs on its own
 * thread and renders into a Surface wrapping this view's texture. bindStream starts that thread,
 * and unbindStream stops it by disabling drawing and queueing a private one-pixel sentinel bitmap,
 * so unbind must follow a bind. Frame size state lives in the injected holder, while layout
 * changes and the first-frame callback are posted to the UI thread so they can be triggered from
 * any thread.
 */
package com.lorvirio.alarmmobile.android.tv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.DynamicFrameSizeHolder;
import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.MjpegFrameDrawingTask;
import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.VideoPlayerView;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.concurrent.BlockingQueue;

/**
 * A {@link TextureView} based {@link VideoPlayerView} that draws MJPEG frames.
 */
@SuppressLint("ViewConstructor")
public class VideoPlayerTextureView extends TextureView implements VideoPlayerView {

    /**
     * The same instance is given to the drawing task at bind and put on the queue at unbind, so
     * the task can recognise the end of the stream.
     */
    private final Bitmap POISON = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    private final DynamicFrameSizeHolder mDynamicFrameSizeHolder;

    private MjpegFrameDrawingTask mDrawingTask;

    private BlockingQueue<Bitmap> mVideoFrameStream;

    private OnFirstFrameConsumedListener onFirstFrameConsumedListener;

    public VideoPlayerTextureView(Context context, DynamicFrameSizeHolder dynamicFrameSizeHolder) {
        super(context);
        mDynamicFrameSizeHolder = dynamicFrameSizeHolder;
    }

    public void setListener(SurfaceTextureListener listener) {
        setSurfaceTextureListener(listener);
    }

    @Override
    public void bindStream(BlockingQueue<Bitmap> videoFrameStream) {
        mVideoFrameStream = videoFrameStream;

        // getSurfaceTexture is non-null only once the texture is available, so binding belongs
        // after the listener set through setListener reports availability.
        mDrawingTask = new MjpegFrameDrawingTask(this, new Surface(getSurfaceTexture()), videoFrameStream, POISON, true);

        // Each bind starts a separate drawing thread that lives until the task's run method
        // returns.
        Thread d = new Thread(mDrawingTask);
        d.start();
    }

    @Override
    public void unbindStream() {
        // Queue the poison pill off the calling thread so a full queue doesn't block it.
        new Thread(() -> {
            try {
                // put blocks while the queue is full, which is why this runs on a throwaway
                // thread.
                mVideoFrameStream.put(POISON);
                BaseLogger.v("Video: poison pill queued");
            } catch (InterruptedException e) {
                // unhandled
            }
        }).start();

        // Runs immediately, so drawing is disabled even while the sentinel put is still waiting
        // for room in the queue.
        mDrawingTask.disableDrawing();

    }

    @Override
    public void setSurfaceRect(Rect surfaceRect) {
        mDynamicFrameSizeHolder.setSurfaceRect(surfaceRect);
    }

    @Override
    public void resetFrameSize() {
        mDynamicFrameSizeHolder.resetFrameSize();
    }

    @Override
    public DynamicFrameSizeHolder getFrameSizeHolder() {
        return mDynamicFrameSizeHolder;
    }

    @Override
    public void setWidthAndHeight(int width, int height) {
        // The holder is updated synchronously on the caller's thread while the layout change waits
        // for the UI thread; the view is then centred at exactly width by height pixels, for
        // example 640 by 480 inside a larger parent.
        mDynamicFrameSizeHolder.setFrameSize(width, height, true);
        post(() -> {
            setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        });
    }

    @Override
    public void setFirstFrameConsumed() {
        // The listener field is read when the runnable runs, so a listener set after this call but
        // before the post executes still fires.
        post(() -> {
            if (onFirstFrameConsumedListener != null) {
                onFirstFrameConsumedListener.onFirstMjpegFrameConsumed();
            }
        });
    }

    public void setFirstFrameConsumedListener(OnFirstFrameConsumedListener listener) {
        onFirstFrameConsumedListener = listener;
    }

    @Override
    public void onCellWeightChanged(boolean isWeighted) {
        //Unused
    }
}
