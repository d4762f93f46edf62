/*
 * Frame that hosts a single rendering surface. It uses a SurfaceView on Android N and later, and a
 * TextureView before N or when a constructor forces it. Lifecycle callbacks from whichever view is
 * chosen are routed into one SurfaceListener, so clients see only created and destroyed events
 * whatever the backing. The mUsingTextureView flag is fixed at construction and decides, for every
 * later call, which view field getSurface and getTextureView use.
 */
package com.lorvirio.alarmmobile.android.feature.common.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.view.DynamicAspectRatioFrameLayout;

public class SynchronousSurfaceView extends DynamicAspectRatioFrameLayout implements SurfaceHolder.Callback,
    TextureView.SurfaceTextureListener {
    private SurfaceView mSurfaceView;
    private TextureView mTextureView;
    private SurfaceListener mSurfaceListener;
    /**
     * Set once in init; exactly one of mSurfaceView and mTextureView is created, matching this
     * flag.
     */
    private boolean mUsingTextureView;


    public interface SurfaceListener {
        void surfaceCreated();

        void surfaceDestroyed();
    }

    public SynchronousSurfaceView(Context context) {
        super(context);
        init(context, false);
    }

    public SynchronousSurfaceView(Context context, boolean useTextureView) {
        super(context);
        init(context, useTextureView);
    }

    /**
     * XML inflation always chooses by platform version; only the boolean constructor can force a
     * TextureView.
     */
    public SynchronousSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, false);
    }

    private void init(Context context, boolean forceTextureView) {
        // A TextureView is used when forced or on releases before Android N
        mUsingTextureView = forceTextureView || Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
        if (!mUsingTextureView) {
            mSurfaceView = new SurfaceView(context);
            mSurfaceView.getHolder().addCallback(this);
            addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        }
        else {
            mTextureView = new TextureView(context);
            mTextureView.setSurfaceTextureListener(this);
            addView(mTextureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setSurfaceListener(SurfaceListener listener) {
        mSurfaceListener = listener;
    }

    public void removeSurfaceListener() {
        mSurfaceListener = null;
    }

    public Surface getSurface() {
        if (!mUsingTextureView) {
            return mSurfaceView.getHolder().getSurface();
        }
        else {
            // Wraps the current SurfaceTexture in a new Surface on each call; the TextureView has
            // a texture only after onSurfaceTextureAvailable, so call this after the listener's
            // surfaceCreated has fired.
            return new Surface(mTextureView.getSurfaceTexture());
        }
    }

    /**
     * Reset the scale, position and pivot of the view to default
     */
    public void resetLayoutToDefault() {
        setScaleX(1);
        setScaleY(1);
        // X equals left plus translation, so setting X to getLeft clears any horizontal
        // translation; Y is reset the same way.
        setX(getLeft());
        setY(getTop());
        // Integer division centers the pivot: a view 101 px wide gets pivot 50.
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mSurfaceListener != null) {
            mSurfaceListener.surfaceCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mSurfaceListener != null) {
            mSurfaceListener.surfaceDestroyed();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // TextureView availability is reported as surfaceCreated, mirroring the SurfaceView path.
        if (mSurfaceListener != null) {
            mSurfaceListener.surfaceCreated();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mSurfaceListener != null) {
            mSurfaceListener.surfaceDestroyed();
        }
        // Returning true tells the TextureView to release the SurfaceTexture itself once this
        // callback returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    public View getTextureView() {
        // Returns whichever child init created: the TextureView in texture mode, otherwise the
        // SurfaceView.
        return mUsingTextureView ? mTextureView : mSurfaceView;
    }

    public SurfaceListener getSurfaceListener() {
        return mSurfaceListener;
    }
}
