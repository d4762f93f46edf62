/*
 * Shows a busy state on audio screens while polling runs. startPolling makes the given overlay
 * views visible with a transparent background and queues a main-thread task that shows and
 * animates the progress bar and tints the overlays. stopPolling hides the overlays, cancels that
 * task if it is still pending, and hides and stops the bar.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;

public class AudioPollingAnimationHelper {
    private Handler mPollingAnimationHandler;
    private Runnable mPollingAnimationRunnable;

    private IndeterminateProgressBarView mPollingProgressBar;
    private View[] mPollingOverlayViews;

    public AudioPollingAnimationHelper(IndeterminateProgressBarView progressBar, View... viewsToHide) {
        mPollingProgressBar = progressBar;
        mPollingOverlayViews = viewsToHide;

        // Bound to the main looper, so the queued view changes run on the UI thread whichever
        // thread calls startPolling.
        mPollingAnimationHandler = new Handler(Looper.getMainLooper());
        mPollingAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                mPollingProgressBar.setVisibility(View.VISIBLE);
                mPollingProgressBar.startAnimation(true);

                if(mPollingOverlayViews != null) {
                    for(View overlayView : mPollingOverlayViews) {
                        overlayView.setBackgroundResource(R.color.audio_overlay);
                    }
                }
            }
        };
    }

    public void startPolling(boolean shouldShowAnimation) {
        if(mPollingOverlayViews != null) {
            for (View overlayView : mPollingOverlayViews) {
                overlayView.setBackgroundResource(R.color.transparent);
                overlayView.setVisibility(View.VISIBLE);
            }
        }

        // A zero delay still defers the work to a later main-loop pass, so a stopPolling call
        // before then removes it and the bar never appears.
        mPollingAnimationHandler.postDelayed(mPollingAnimationRunnable, 0);
    }

    public void stopPolling() {
        if(mPollingOverlayViews != null) {
            for (View overlayView : mPollingOverlayViews) {
                overlayView.setVisibility(View.GONE);
            }
        }

        mPollingAnimationHandler.removeCallbacks(mPollingAnimationRunnable);

        // INVISIBLE hides the bar but keeps its layout space.
        mPollingProgressBar.setVisibility(View.INVISIBLE);
        mPollingProgressBar.stopAnimation();
    }
}
