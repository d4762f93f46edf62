/*
 * Tracks a fixed number of animations and calls onAnimationCompleted once every one of them has
 * ended. Subclasses give the count through getNumAnimations. Callers attach getAnimatorListener(i)
 * to each animator, using indexes 0 to count minus 1.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.listener;

import android.animation.Animator;

public abstract class MultiAnimationProgressListener {

    /**
     * The array is sized while fields are initialized, before any subclass constructor body runs,
     * so getNumAnimations must return a value that does not depend on subclass fields.
     */
    private AnimationProgressListener[] mAnimProgressListeners = new AnimationProgressListener[getNumAnimations()];

    /**
     * Package-private, so only classes in this package can subclass it; the anonymous subclasses
     * here all do.
     */
    MultiAnimationProgressListener() {
        for (int i = 0; i < getNumAnimations(); i++) {
            mAnimProgressListeners[i] = new AnimationProgressListener();
        }
    }

    public abstract void onAnimationCompleted();

    public abstract int getNumAnimations();

    /**
     * An index outside 0 to count minus 1 throws ArrayIndexOutOfBoundsException.
     */
    public Animator.AnimatorListener getAnimatorListener(int index) {
        return mAnimProgressListeners[index];
    }

    /**
     * Each end callback calls this. It returns early while any animation is unfinished, so only
     * the last one to end reaches onAnimationCompleted.
     */
    private void setAnimationCompleted() {
        for (AnimationProgressListener animProgressListener: mAnimProgressListeners) {
            if (!animProgressListener.isAnimationCompleted()) {
                return;
            }
        }
        onAnimationCompleted();
    }

    private class AnimationProgressListener implements Animator.AnimatorListener {

        private boolean completed = false;
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            completed = true;
            setAnimationCompleted();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        private boolean isAnimationCompleted() {
            return completed;
        }
    }
}
