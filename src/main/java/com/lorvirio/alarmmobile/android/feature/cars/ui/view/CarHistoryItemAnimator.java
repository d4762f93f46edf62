package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This implementation of {@link androidx.recyclerview.widget.RecyclerView.ItemAnimator} is intended to
 * be a simpler version of {@link androidx.recyclerview.widget.DefaultItemAnimator}.  Specifically, it
 * will <b>not</b> animate alpha channels for removed, added or moved items; added and removed items
 * are scaled vertically instead.
 */

public class CarHistoryItemAnimator extends SimpleItemAnimator {

    /**
     * Raised when a view animation starts and lowered when it ends (a cancelled animation ends
     * too); isRunning reports true while it is above zero.
     */
    int mPendingAnimationsCount = 0;
    /**
     * Holds at most one Animation per holder, so several animate calls for one item are merged
     * into one.
     */
    Map<RecyclerView.ViewHolder, Animation> mPendingAnimations = new HashMap<RecyclerView.ViewHolder, Animation>();
    /**
     * The animations started by runPendingAnimations and not yet ended, so endAnimations can end
     * them.
     */
    Set<Animation> mRunningAnimations = new HashSet<Animation>();

    @Override
    public void runPendingAnimations() {

        // A snapshot is taken and the map cleared, so the loop works from a fixed set while new
        // calls can start a fresh batch.
        Set<Animation> pendingAnimateClone = new HashSet<Animation>(mPendingAnimations.values());
        mPendingAnimations.clear();
        final long duration = getMoveDuration();

        // This must run before the loop, because it changes the translations that the loop
        // animates to.
        prepareAddAndRemoveAnimations(pendingAnimateClone);

        for (final Animation animation : pendingAnimateClone) {

            final RecyclerView.ViewHolder holder = animation.holder;

            // tell the callbacks we're starting
            startAnimation(animation);
            mRunningAnimations.add(animation);
            if (animation.added) {
                dispatchAddStarting(holder);
            }
            if (animation.removed) {
                dispatchRemoveStarting(holder);
            }
            if (animation.moved) {
                dispatchMoveStarting(holder);
            }
            if (animation.changedFromOld != null) {
                dispatchChangeStarting(animation.changedFromOld.holder, true);
                dispatchChangeStarting(holder, false);
            }

            // do the animations

            ViewPropertyAnimatorCompat viewPropertyAnimator = ViewCompat.animate(holder.itemView);
            // Every property is animated from its initial value to its final value; any value left
            // unset keeps its original.
            viewPropertyAnimator.translationX(animation.finalTranslateX);
            viewPropertyAnimator.translationY(animation.finalTranslateY);
            viewPropertyAnimator.alpha(animation.finalAlpha);
            viewPropertyAnimator.scaleY(animation.finalScaleY);

            viewPropertyAnimator.setDuration(duration).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    mPendingAnimationsCount++;
                }

                @Override
                public void onAnimationEnd(View view) {
                    mRunningAnimations.remove(animation);
                    endAnimation(animation);

                    // tell the other callbacks that we're done
                    if (animation.added) {
                        dispatchAddFinished(holder);
                    }
                    if (animation.removed) {
                        dispatchRemoveFinished(holder);
                    }
                    if (animation.moved) {
                        dispatchMoveFinished(holder);
                    }
                    if (animation.changedFromOld != null) {
                        dispatchChangeFinished(animation.changedFromOld.holder, true);
                        dispatchChangeFinished(holder, false);
                    }
                    mPendingAnimationsCount--;
                }

                @Override
                public void onAnimationCancel(View view) {
                    // The end callback follows and lowers the counter.
                }
            }).start();
        }
    }

    /**
     * Ends every pending and running animation at once, as endAnimation does for one holder.
     */
    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new HashSet<RecyclerView.ViewHolder>(mPendingAnimations.keySet())) {
            endAnimation(holder);
        }
        for (Animation animation : new HashSet<Animation>(mRunningAnimations)) {
            endAnimation(animation.holder);
        }
    }
    
    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // A running animation is cancelled, and its end callback resets the view and tells the
        // callbacks it is done; a holder still waiting in the pending map is reset and reported
        // done here.
        ViewCompat.animate(holder.itemView).cancel();
        if(mPendingAnimations.containsKey(holder)) {
            Animation animation = mPendingAnimations.remove(holder);
            endAnimation(animation);
            if (animation.added) {
                dispatchAddFinished(holder);
            }
            if (animation.removed) {
                dispatchRemoveFinished(holder);
            }
            if (animation.moved) {
                dispatchMoveFinished(holder);
            }
            if (animation.changedFromOld != null) {
                dispatchChangeFinished(animation.changedFromOld.holder, true);
                dispatchChangeFinished(holder, false);
            }
        }
    }
    
    @Override
    public boolean isRunning() {
        return mPendingAnimationsCount > 0;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // we'll animate resizing to given height instead of fading out alpha
        Animation pending = getPendingAnimation(holder);
        // The item collapses to zero height over the move duration.
        pending.finalScaleY = 0.0f;
        pending.removed = true;
        // The view is put into its initial state right away, before runPendingAnimations is
        // called.
        startAnimation(pending);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // we'll animate resizing from zero height instead of fading in alpha
        Animation pending = getPendingAnimation(holder);
        // The item grows from zero height up to its original scale.
        pending.initialScaleY = 0.0f;
        pending.added = true;
        startAnimation(pending);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // start from the old position and animate back to the view's own translation
        Animation pending = getPendingAnimation(holder);
        // A move updates the offset by the negative delta, so the view starts where it used to be
        // and returns to its own translation. For example, moving from y=100 to y=40 starts it at
        // +60.
        pending.initialTranslateX -= toX - fromX;
        pending.initialTranslateY -= toY - fromY;
        pending.moved = true;
        startAnimation(pending);
        return true;
    }


    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder,
                                 RecyclerView.ViewHolder newHolder, 
                                 int fromX, int fromY, int toX, int toY) {
        // the old item moves towards the new position and fades out,
        // the new one starts from the old position and fades in
        Animation oldPending = getPendingAnimation(oldHolder);
        // The old view travels by the delta and fades out, while the new view starts at the old
        // position with zero alpha and fades in.
        oldPending.finalTranslateX += toX - fromX;
        oldPending.finalTranslateY += toY - fromY;
        oldPending.finalAlpha = 0.0f;
        Animation newPending = getPendingAnimation(newHolder);
        newPending.initialTranslateX -= toX - fromX;
        newPending.initialTranslateY -= toY - fromY;
        newPending.initialAlpha = 0.0f;
        // This link lets the preparation step compare the heights of the two views, and the change
        // callbacks fire for both holders.
        newPending.changedFromOld = oldPending;
        startAnimation(oldPending);
        startAnimation(newPending);
        return true;
    }
    
    /**
     * Pending animation for individual {@link RecyclerView.ViewHolder}
     */
    private class Animation {

        RecyclerView.ViewHolder holder;
        Animation changedFromOld = null;

        float initialAlpha;
        float initialScaleY;
        float initialTranslateX;
        float initialTranslateY;

        float originalTranslateX;
        float originalTranslateY;
        float originalAlpha;
        float originalScaleY;

        float finalTranslateX;
        float finalTranslateY;
        float finalAlpha;
        float finalScaleY;

        boolean added = false;
        boolean removed = false;
        boolean moved = false;

        Animation(RecyclerView.ViewHolder holder) {
            this.holder = holder;
            View v = holder.itemView;

            originalAlpha = ViewCompat.getAlpha(v);
            initialAlpha = originalAlpha;
            finalAlpha = originalAlpha;
            originalTranslateX = ViewCompat.getTranslationX(v);
            initialTranslateX = originalTranslateX;
            finalTranslateX = originalTranslateX;
            originalTranslateY = ViewCompat.getTranslationY(v);
            initialTranslateY = originalTranslateY;
            finalTranslateY = originalTranslateY;
            originalScaleY = ViewCompat.getScaleY(v);
            initialScaleY = originalScaleY;
            finalScaleY = originalScaleY;
        }
    }
    
    /**
     * Returns the existing entry for a holder or creates one, so repeated calls build on the same
     * state.
     */
    Animation getPendingAnimation(RecyclerView.ViewHolder holder) {

        Animation existing = mPendingAnimations.get(holder);
        if (existing == null) {
            existing = new Animation(holder);
            mPendingAnimations.put(holder, existing);
        }

        return existing;
    }

    /**
     * Sets view's to initial state
     */
    public void startAnimation(Animation animation) {

        View v = animation.holder.itemView;
        ViewCompat.setTranslationX(v, animation.initialTranslateX);
        ViewCompat.setTranslationY(v, animation.initialTranslateY);
        ViewCompat.setAlpha(v, animation.initialAlpha);
        ViewCompat.setScaleY(v, animation.initialScaleY);
    }
    
    /**
     * Sets view's to original state
     */
    public void endAnimation(Animation animation) {
        View v = animation.holder.itemView;
        ViewCompat.setTranslationX(v, animation.originalTranslateX);
        ViewCompat.setTranslationY(v, animation.originalTranslateY);
        ViewCompat.setAlpha(v, animation.originalAlpha);
        ViewCompat.setScaleY(v, animation.originalScaleY);
    }
    
    /**
     * Shifts added and removed {@link RecyclerView.ViewHolder} instances below an animated item, since we are
     * running scale y animation instead of typical fade in/fade out
     */
    private void prepareAddAndRemoveAnimations(Set<Animation> pending) {
        
        // Because added and removed rows scale instead of fading, rows below them are shifted so
        // they follow the changing height.
        for (Animation animation : pending) {
            float deltaTop = 0.0f;
            float deltaBottom = 0.0f;
            View animated = animation.holder.itemView;
            
            if (animation.added) {
                // An added row starts half its height higher, and rows below it start a full
                // height higher.
                deltaBottom = animated.getHeight();
                animation.initialTranslateY -= deltaBottom / 2;
            } else if (animation.removed) {
                // A removed row ends half its height higher, and removed rows below it end a full
                // height higher.
                deltaTop = animated.getHeight();
                animation.finalTranslateY -= deltaTop / 2;
            } else if (animation.changedFromOld != null) {
                // this supports rows expanding/collapsing 
                int detlaHeight = animated.getHeight() - animation.changedFromOld.holder.itemView.getHeight();
                deltaTop = -detlaHeight;
                deltaBottom = detlaHeight;
            }
            
            if(deltaTop != 0.0f || deltaBottom != 0.0f) {
                for (Animation check : pending) {
                    View checkView = check.holder.itemView;

                    // Only rows whose top is at or below this row's bottom are shifted; moved or
                    // changed rows below are left alone.
                    if (animated.getBottom() <= checkView.getTop()) {
                        if(check.removed) {
                            check.finalTranslateY -= deltaTop;
                        } else if(check.added) {
                            check.initialTranslateY -= deltaBottom;
                        }
                    }
                }
            }
        }
    }
}
