/*
 * Keeps one ProgressPulseAnimation per integer id and starts animations only for ids that the
 * PollingIdProvider reports as polled. Stopping does not consult the provider. Registering a new
 * animation for an id first stops the one it replaces, using the caller's isAnimate flag.
 */
package com.lorvirio.alarmmobile.android.animation;

import android.util.SparseArray;

import com.lorvirio.alarmmobile.android.util.PollingIdProvider;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;

public class PulseAnimator {

    private SparseArray<ProgressPulseAnimation> mPulseAnimations = new SparseArray<>();
    private PollingIdProvider mPollingIdProvider;

    public PulseAnimator(PollingIdProvider pollingIdProvider) {
        mPollingIdProvider = pollingIdProvider;
    }

    /**
     * The replaced animation is stopped before it is dropped, so it does not keep running once the
     * map no longer holds it.
     */
    public void registerAnimation(int id, ProgressPulseAnimation pulseAnimation, boolean isAnimate) {
        ProgressPulseAnimation animation = mPulseAnimations.get(id);
        if (animation != null) {
            animation.stop(isAnimate);
        }
        mPulseAnimations.put(id, pulseAnimation);
    }

    public void startAnimations() {
        // Ids that are polled but were never registered are skipped.
        for (int id : mPollingIdProvider.getPollingIds()) {
            ProgressPulseAnimation animation = mPulseAnimations.get(id);
            if (animation != null) {
                animation.start();
            }
        }
    }

    public void startAnimation(int id) {
        if (mPollingIdProvider.isPollingForId(id) && mPulseAnimations.get(id) != null) {
            mPulseAnimations.get(id).start();
        }
    }

    public void stopAnimations(boolean isAnimate) {
        // Stops every registered animation regardless of polling state, and all entries stay
        // registered afterwards.
        for (int i = 0; i < mPulseAnimations.size(); i++) {
            mPulseAnimations.valueAt(i).stop(isAnimate);
        }
    }

    public void stopAnimation(int id, boolean isAnimate) {
        ProgressPulseAnimation animation = mPulseAnimations.get(id);
        if (animation != null) {
            animation.stop(isAnimate);
        }
    }
}
