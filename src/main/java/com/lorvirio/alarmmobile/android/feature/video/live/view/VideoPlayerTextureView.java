/*
 * Draws MJPEG frames onto a TextureView and keeps a DynamicFrameSizeHolder in step with its size.
 * Binding, unbinding and the end marker work as in the SurfaceView variant: an
 * MjpegFrameDrawingTask on its own thread consumes the queue until unbindStream queues the marker
 * and disables drawing. Unlike that variant, the drawing rectangle, frame size resets and maximise
 * changes all go to the holder, which learns a new size before the posted layout change.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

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
 * Implementation of VideoPlayerView that holds a textureview that handles MJPEG viewing
 */
@SuppressLint("ViewConstructor")
public class VideoPlayerTextureView extends TextureView implements VideoPlayerView {

    private OnFirstFrameConsumedListener onFirstFrameConsumedListener;

    /**
     * Private to each view, so only this view's unbind queues the marker that its own drawing task
     * was given.
     */
    private final Bitmap POISON = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    private BlockingQueue<Bitmap> mVideoFrameStream;
    private MjpegFrameDrawingTask mDrawingTask;

    private final DynamicFrameSizeHolder mDynamicFrameSizeHolder;

    public VideoPlayerTextureView(Context context, DynamicFrameSizeHolder dynamicFrameSizeHolder) {
        super(context);
        mDynamicFrameSizeHolder = dynamicFrameSizeHolder;

    }

    public void setListener(TextureView.SurfaceTextureListener listener) {
        setSurfaceTextureListener(listener);
    }

    @Override
    public void bindStream(BlockingQueue<Bitmap> videoFrameStream) {
        mVideoFrameStream = videoFrameStream;
        // getSurfaceTexture is null until the texture is available, so bind only after the
        // SurfaceTextureListener reports it; each bind wraps the texture in a new Surface and
        // starts a new thread.
        mDrawingTask = new MjpegFrameDrawingTask(
                this,
                new Surface(getSurfaceTexture()),
                videoFrameStream,
                POISON,
                false);

        Thread drawThread = new Thread(mDrawingTask);
        drawThread.start();
    }

    @Override
    public void unbindStream() {
        // Queued off the caller's thread because put can block on a full queue.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mVideoFrameStream.put(POISON);
                    BaseLogger.v("Video: poison pill queued");
                } catch (InterruptedException e) { }
            }
        }).start();
        mDrawingTask.disableDrawing();
    }

    @Override
    public void setSurfaceRect(Rect dstRect) {
        // The holder, not the view bounds, decides the drawing rectangle.
        mDynamicFrameSizeHolder.setSurfaceRect(dstRect);
    }

    @Override
    public void resetFrameSize() {
        mDynamicFrameSizeHolder.resetFrameSize();
    }

    @Override
    public DynamicFrameSizeHolder getFrameSizeHolder() {
        throw new UnsupportedOperationException("This method is not supported");
    }

    /**
     * Sets the width and the height to be displayed on the view.
     *
     * @param width  The new width to be displayed
     * @param height The new height to be displayed
     */
    @Override
    public void setWidthAndHeight(final int width, final int height) {
        // The holder learns the new size at once on the calling thread, while the layout change
        // waits for the UI thread.
        mDynamicFrameSizeHolder.setFrameSize(width, height, true);

        post(new Runnable() {
            @Override
            public void run() {
                setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
            }
        });
    }

    @Override
    public void setFirstFrameConsumed() {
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

    @Override
    public void onCellWeightChanged(boolean isMaximized) {
        // Starts from a centred copy of the current width and height; the holder receives these
        // params with the maximised flag, and only a true result applies them.
        FrameLayout.LayoutParams newLayoutParams = new FrameLayout.LayoutParams(
                getLayoutParams().width,
                getLayoutParams().height,
                Gravity.CENTER);

        if (mDynamicFrameSizeHolder.setIsFrameMaximized(isMaximized, newLayoutParams)) {
            setLayoutParams(newLayoutParams);
        }
    }
}
