package com.lorvirio.alarmmobile.android.tv.view;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.lorvirio.alarmmobile.android.tv.util.MJpegPlayerViewEventListener;
import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.VideoPlayerView;

/**
 * Binds an MJPEG player view to its stream for either a SurfaceView or a TextureView, whichever
 * one the view uses.
 */
public class MJpegSurfaceBinder implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    private VideoPlayerView mVideoPlayerView;
    private MJpegPlayerViewEventListener mMjpegPlayerViewEventListener;

    public MJpegSurfaceBinder(VideoPlayerView videoPlayerView, MJpegPlayerViewEventListener mjpegPlayerViewEventListener) {
        mVideoPlayerView = videoPlayerView;
        mMjpegPlayerViewEventListener = mjpegPlayerViewEventListener;
    }

    private void onSurfaceCreated() {
        // Uses the view's size at the time the surface appears as the cell size, before the stream
        // is bound.
        mVideoPlayerView.getFrameSizeHolder().setCellSize(mVideoPlayerView.getWidth(), mVideoPlayerView.getHeight());
        mVideoPlayerView.bindStream(mMjpegPlayerViewEventListener.getVideoFrameStream());
    }

    private void onSurfaceDestroyed() {
        // The listener is notified before unbinding, while the view is still bound to its stream.
        mMjpegPlayerViewEventListener.onMjpegSurfaceDestroyed();
        mVideoPlayerView.unbindStream();
    }

    // Needed for SurfaceView.
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        onSurfaceCreated();
    }

    // Needed for SurfaceView.
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        onSurfaceDestroyed();
    }

    // Needed for SurfaceView.
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // This method has to be here to satisfy the compiler but is unused.
    }

    // Needed for TextureView.
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        onSurfaceCreated();
    }

    // Needed for TextureView.
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // This method has to be here to satisfy the compiler but is unused.
    }

    // Needed for TextureView.
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        onSurfaceDestroyed();
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    // Needed for TextureView.
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // This method has to be here to satisfy the compiler but is unused.
    }
}
