/*
 * Hosts a full-size TextureView inside an aspect-ratio frame and turns its texture callbacks into
 * a simpler created/destroyed listener. The view registers itself as texture listener at
 * construction, forwards events to whichever SurfaceListener is set at that moment, and hands out
 * Surfaces wrapping the current texture, so getSurface belongs between surfaceCreated and
 * surfaceDestroyed.
 */
package com.lorvirio.alarmmobile.android.tv.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

public class SynchronousSurfaceView extends FixedAspectRatioFrameLayout implements TextureView.SurfaceTextureListener {
    private SurfaceListener mSurfaceListener;

    private TextureView mTextureView;

    public SynchronousSurfaceView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        // MATCH_PARENT both ways makes the texture fill whatever size the aspect-ratio parent
        // settles on.
        addView(mTextureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setSurfaceListener(SurfaceListener surfaceListener) {
        mSurfaceListener = surfaceListener;
    }

    public void removeSurfaceListener() {
        mSurfaceListener = null;
    }

    public Surface getSurface() {
        // Builds a fresh Surface on every call, each wrapping the one shared texture.
        return new Surface(mTextureView.getSurfaceTexture());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // With no listener set the event is dropped and is not replayed when one is set later.
        if (mSurfaceListener != null) {
            mSurfaceListener.surfaceCreated();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mSurfaceListener != null) {
            mSurfaceListener.surfaceDestroyed();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself after this
        // callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Invoked every time there's a new frame
    }

    /**
     * Notified when the underlying texture surface is created or destroyed.
     */
    public interface SurfaceListener {
        void surfaceCreated();

        void surfaceDestroyed();
    }
}
