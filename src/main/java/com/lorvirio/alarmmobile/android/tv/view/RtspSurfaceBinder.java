/*
 * Passes the create and destroy callbacks of a SynchronousSurfaceView straight on to one
 * RtspPlayerViewEventListener. It keeps no state besides that listener.
 */
package com.lorvirio.alarmmobile.android.tv.view;

import com.lorvirio.alarmmobile.android.tv.util.RtspPlayerViewEventListener;

public class RtspSurfaceBinder implements SynchronousSurfaceView.SurfaceListener {
    private RtspPlayerViewEventListener mRtspPlayerViewEventListener;

    public RtspSurfaceBinder(RtspPlayerViewEventListener rtspPlayerViewEventListener) {
        mRtspPlayerViewEventListener = rtspPlayerViewEventListener;
    }

    @Override
    public void surfaceCreated() {
        mRtspPlayerViewEventListener.onRtspSurfaceCreated();
    }

    @Override
    public void surfaceDestroyed() {
        mRtspPlayerViewEventListener.onRtspSurfaceDestroyed();
    }
}
