package com.lorvirio.alarmmobile.android.tv.view;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.DynamicFrameSizeHolder;

/**
 * Overrides parent class methods so that frames are drawn at their own size
 * instead of being fitted to the screen on FireTV.
 */
public class DynamicFrameSizeHolderFireTv extends DynamicFrameSizeHolder {

    @Override
    public synchronized boolean setIsFrameMaximized(boolean isFrameMaximized, ViewGroup.LayoutParams lp) {
        // Maximizing is not supported on this platform, so any call fails instead of silently
        // changing the layout.
        throw new UnsupportedOperationException("This method is not supported");
    }

    @Override
    public synchronized void setFrameSize(int width, int height, boolean isViewAspectRatioSet) {
        // Only the frame size and the aspect flag are stored; no fitting to the view is computed
        // here.
        mFrameSize.set(width, height);
        mIsViewAspectRatioSet = isViewAspectRatioSet;
    }

    @Override
    public synchronized void setSurfaceRect(Rect rect) {
        // The surface always matches the frame's own size, anchored at the top-left corner.
        rect.set(0, 0, mFrameSize.x, mFrameSize.y);
    }
}
