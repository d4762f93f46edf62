package com.lorvirio.alarmmobile.android.videostreamer.mjpeg;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * Keeps the frame size in a cell-sized base form; maximizing doubles it for layout and drawing, so
 * the stored size is always the unmaximized one.
 */
public class DynamicFrameSizeHolder {

	protected final Point mFrameSize       = new Point(); /* x = width, y = height. Call {@link setFrameSize} to set this variable. */
	protected final Point mCellSize        = new Point(); /* x = width, y = height. Call {@link setCellSize} to set this variable.  */
	protected       boolean mIsFrameMaximized;
	protected       boolean mIsViewAspectRatioSet;

    /**
     * Sets the frame size.
     * @param width Width of the frame
     * @param height Height of the frame     
     * @param isRatioSet Whether the view aspect ratio has been set
     */
    public synchronized void setFrameSize(final int width, final int height, final boolean isRatioSet)
    {
        if (isRatioSet) {
            // A width larger than the stored frame is taken as an already maximized size and
            // halved, e.g. 1280x720 over a stored 640 becomes 640x360.
            if (width > mFrameSize.x) {
                //Bitwise shifting by one means a divide by two.
                mFrameSize.set(width >> 1, height >> 1);
            } else {
                mFrameSize.set(width, height);
            }
        } else {
            mFrameSize.set(width, height);
        }
        // Recorded so setIsFrameMaximized can report whether the size came from a set aspect
        // ratio.
        mIsViewAspectRatioSet = isRatioSet;
    }

    /**
     * Writes the doubled or plain frame size into the caller's layoutParams and returns the stored
     * aspect-ratio flag.
     */
    public synchronized boolean setIsFrameMaximized(final boolean isMaximized, final ViewGroup.LayoutParams layoutParams)
    {
        mIsFrameMaximized = isMaximized;

        if (isMaximized) {
            layoutParams.width  = mFrameSize.x << 1;
            layoutParams.height = mFrameSize.y << 1;
        }
        else {
            layoutParams.width  = mFrameSize.x;
            layoutParams.height = mFrameSize.y;
        }
        return mIsViewAspectRatioSet;
    }

    /**
     * Fills surfaceRect with origin 0,0 and the frame size, doubled when maximized, e.g. 320x240
     * gives 640x480.
     */
    public synchronized void setSurfaceRect(final Rect surfaceRect)
    {
        if (mIsFrameMaximized) {
            surfaceRect.set(0, 0, mFrameSize.x << 1, mFrameSize.y << 1);
        }
        else {
            surfaceRect.set(0, 0, mFrameSize.x, mFrameSize.y);
        }
    }

    public synchronized void setCellSize(int width, int height)
    {
        mCellSize.set(width, height);
        // A new cell size discards any earlier frame size and aspect-ratio flag.
        resetFrameSize();
    }

    public synchronized void resetFrameSize()
    {
        setFrameSize(mCellSize.x, mCellSize.y, false);
    }
}
