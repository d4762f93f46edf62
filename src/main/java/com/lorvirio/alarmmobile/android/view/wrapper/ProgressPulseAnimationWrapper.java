/*
 * Starts a ProgressPulseAnimation on an image, optionally together with a text view, and stops it
 * on request.
 */
package com.lorvirio.alarmmobile.android.view.wrapper;

import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;

/**
 * Holds at most one pulse animation; starting again stops the previous one before replacing the
 * reference.
 */
public class ProgressPulseAnimationWrapper
{
    private ProgressPulseAnimation mProgressPulseAnimation;

    public void startPolling(final ImageView image)
    {
        // Stopping the old animation first means two overlapping starts never leave one running
        // without a reference to stop it.
        clearPolling(false);
        mProgressPulseAnimation = new ProgressPulseAnimation(image);
        mProgressPulseAnimation.start();
    }

    public void startPolling(final ImageView image, final TextView text)
    {
        clearPolling(false);
        mProgressPulseAnimation = new ProgressPulseAnimation(image, text);
        mProgressPulseAnimation.start();
    }

    public void clearPolling(final boolean failedInBackgroundCheck)
    {
        // Calling this twice, or before any start, does nothing, because the reference is nulled
        // after the first stop.
        if (mProgressPulseAnimation != null)
        {
            mProgressPulseAnimation.stop(failedInBackgroundCheck);
            mProgressPulseAnimation = null;
        }
    }
}
