package com.lorvirio.alarmmobile.android.feature.video.common.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.video.common.listener.MultiAnimationProgressListener;

/**
 * Helpers for pinch-zoom and pan of a video view; all positions are in the parent's coordinates
 * and assume the view is scaled about a pivot kept at its visual centre.
 */
public class VideoGestureUtil {

    /**
     * Returns the new x position after a pan gesture with a view.
     *
     * @param view          The view with the gesture.
     * @param container     The view's parent container.
     * @param dx            The change in x value during the gesture.
     * @return              The new x value.
     */
    public static float getNewX(View view, View container, float dx) {
        // The finger delta is divided by scale so a pan moves content at finger speed; at scale 2,
        // dx of 10 moves x by only 5. Subtracting makes content follow the finger.
        final float newX = (view.getX() - dx / view.getScaleX());

        final float rightBound = getRightBound(view, container);
        final float leftBound = getLeftBound(view);

        // The right bound is the smaller (more negative) limit and is checked first, so if bounds
        // cross (content narrower than the container) the right bound wins.
        if (newX < rightBound)  {
            return rightBound;
        } else if (newX > leftBound) {
            return leftBound;
        }

        return newX;
    }

    /**
     * Returns the new y position after a pan gesture with a view.
     *
     * @param view          The view with the gesture.
     * @param container     The view's parent container.
     * @param dy            The change in y value during the gesture.
     * @return              The new y value.
     */
    public static float getNewY(View view, View container, float dy) {
        // Same rule as getNewX: at scale 4, dy of 20 shifts y by 5.
        final float newY = (view.getY() - dy / view.getScaleY());

        final float bottomBound = getBottomBound(view, container);
        final float topBound = getTopBound(view);

        // Bottom bound is checked first, so it wins if the two bounds cross.
        if (newY < bottomBound)  {
            return bottomBound;
        } else if (newY > topBound) {
            return topBound;
        }

        return newY;
    }

    /**
     * Starts the animation to snap the image to it's appropriate position and scale.
     * @param    video - view to be scaled.
     * @param    scale - scale value aiming towards.
     * @param    listener - listener with callbacks for the animation.
     */
    public static void startSnapBackAnimation(final View video, final float scale, MultiAnimationProgressListener listener) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(video, View.SCALE_X, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(video, View.SCALE_Y, scale);

        AnimatorSet animatorSet =new AnimatorSet();

        // Only a full reset to scale 1 moves the view back to its layout position; other scales
        // keep the current pan.
        if (scale == 1) {
            //adjust pivot x/y and x/y when reverting scaling
            ObjectAnimator x = ObjectAnimator.ofFloat(video, View.X, video.getLeft());
            x.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Pivot is recomputed every frame because it depends on the x being animated;
                    // a stale pivot would make the shrink drift off-centre.
                    video.setPivotX(getPivotX(video));
                }
            });

            ObjectAnimator y = ObjectAnimator.ofFloat(video, View.Y, video.getTop());
            y.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    video.setPivotY(getPivotY(video));
                }
            });

            // Listener slots 0 and 1 go to the position animators here but to the scale animators
            // below, so each branch reports exactly two animations.
            if (listener != null) {
                x.addListener(listener.getAnimatorListener(0));
                y.addListener(listener.getAnimatorListener(1));
            }

            animatorSet.play(scaleX)
                    .with(scaleY)
                    .with(x)
                    .with(y);
        } else {
            if (listener != null) {
                scaleX.addListener(listener.getAnimatorListener(0));
                scaleY.addListener(listener.getAnimatorListener(1));
            }

            animatorSet.play(scaleX).with(scaleY);
        }

        animatorSet.start();
    }

    /**
     * @param view The view we're getting the pivot for.
     * @return     The pivot point for the view
     */
    public static float getPivotX(View view) {
        // Centre of the view expressed relative to its current x offset; at rest (x equal to left)
        // this is just width/2. Integer division drops half a pixel on odd widths.
        return view.getWidth()/2 - view.getX() + view.getLeft();
    }

    /**
     * @param view The view we're getting the pivot for.
     * @return     The pivot point for the view
     */
    public static float getPivotY(View view) {
        return view.getHeight()/2 - view.getY() + view.getTop();
    }

    /**
     * @param view the view we are getting the scaled width for.
     * @return the scaled width of the view.
     */
    public static float getScaledWidth(View view) {
        return view.getWidth() * view.getScaleX();
    }

    /**
     * @param view the view we are getting the scaled height for.
     * @return the scaled height of the view.
     */
    public static float getScaledHeight(View view) {
        return view.getHeight() * view.getScaleY();
    }

    /**
     * As scale increases, so does the width of the content that can be panned,
     * so we need to find the left bounds
     *
     * @param view View to get the left bound for.
     * @return       The left bound for the view.
     */
    private static float getLeftBound(View view)  {
        final float centerX = view.getWidth()/2 + view.getLeft();

        // Zero at scale 1, so no leftward pan is allowed when unzoomed. A scale of 0 would divide
        // by zero through getScaledWidth.
        return view.getWidth() * (centerX/getScaledWidth(view)) * (view.getScaleX() - 1);
    }

    /**
     * As scale increases, so does the width of the content that can be panned,
     * so we need to find the right bounds
     *
     * @param view          View to get the right bound for.
     * @param parent        View containing the preview view.
     * @return              The Right bound for the view.
     */
    private static float getRightBound(View view, View parent)  {

        // Extra scaled width beyond the container, brought back to unscaled units; e.g. width 100,
        // scale 2, parent 100 gives (200-100)/2 = 50.
        final float difference = (getScaledWidth(view) - parent.getWidth()) / (view.getScaleX());

        return getLeftBound(view) - difference;
    }

    /**
     * As scale increases, so does the height of the content that can be panned,
     * so we need to find the top bounds
     *
     * @param view          View to get the top bound for.
     * @return              The top bound for the view.
     */
    private static float getTopBound(View view) {
        final float centerY = view.getHeight()/2 + view.getTop();

        // Zero at scale 1; mirrors getLeftBound on the y axis.
        return view.getHeight() * (centerY/getScaledHeight(view)) * (view.getScaleY() - 1);
    }

    /**
     * As scale increases, so does the height of the content that can be panned,
     * so we need to find the bottom bounds.
     *
     * @param view           View to get the bottom bound for.
     * @param parent         View containing the preview view.
     * @return               The bottom bound for the view.
     */
    private static float getBottomBound(View view, View parent) {

        // Extra scaled height beyond the container in unscaled units, as in getRightBound.
        final float difference = (getScaledHeight(view) - parent.getHeight()) / view.getScaleY();

        return getTopBound(view) - difference;
    }
}
