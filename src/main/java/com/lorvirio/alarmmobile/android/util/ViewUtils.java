package com.lorvirio.alarmmobile.android.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.lorvirio.alarmmobile.android.cpi.R;

public class ViewUtils {

    /**
     * Tests against the view's laid-out bounds shifted by its translation, so a view moved by
     * animation is hit where it is drawn. Both edges are inclusive.
     */
    public static boolean hitTest(View v, int x, int y) {

        // Adding 0.5 before the int cast rounds non-negative translations to the nearest pixel;
        // negative values round toward zero instead.
        final int tx = (int) (ViewCompat.getTranslationX(v) + 0.5f);
        final int ty = (int) (ViewCompat.getTranslationY(v) + 0.5f);

        final int left = v.getLeft() + tx;
        final int right = v.getRight() + tx;
        final int top = v.getTop() + ty;
        final int bottom = v.getBottom() + ty;

        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }

    /**
     * Inflated without a parent, so the layout's root params are not applied until the caller adds
     * it; the root is expected to be a FrameLayout or the cast throws.
     */
    public static View createDivider(Context context) {
        return (FrameLayout) LayoutInflater.from(context)
                .inflate(R.layout.horizontal_divider_line, null);
    }


    public static void crossfadeViews(final View fadeInView,
                                      final View fadeOutView, final int visibility,
                                      final int duration, final boolean resetViewAlpha) {
        crossfadeViews(fadeInView, fadeOutView, visibility, duration, 0, null, resetViewAlpha);
    }

    public static void crossfadeViews(final View fadeInView,
                                      final View fadeOutView, final int visibility,
                                      final int duration) {
        crossfadeViews(fadeInView, fadeOutView, visibility, duration, 0, null);
    }

    /**
     * Will fade one view out while fading the other in.
     *
     * @param visibility One of the View visibility constants for the view to fade out.
     */
    public static void crossfadeViews(final View fadeInView,
                                      final View fadeOutView, final int visibility,
                                      final int duration, final int startDelay, final Interpolator interpolator) {
        crossfadeViews(fadeInView, fadeOutView, visibility, duration, startDelay, interpolator, false);
    }

    /**
     * The fade-in view is forced to alpha 0 and made visible before animating, so it always starts
     * from transparent. Both animations share duration, delay and interpolator so they stay in
     * step.
     */
    public static void crossfadeViews(final View fadeInView,
                                      final View fadeOutView, final int visibility,
                                      final int duration, final int startDelay, final Interpolator interpolator, final boolean resetViewAlpha) {
        // Start both animations at the same time.

        // start at min of zero
        fadeInView.setAlpha(0f);
        fadeInView.setVisibility(View.VISIBLE);
        // Clearing the listener drops any end callback left on this view by an earlier crossfade
        // where it was the fade-out view, which would otherwise hide it when this animation ends.
        fadeInView.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator)
                .setListener(null).setStartDelay(startDelay);

        fadeOutView.animate().alpha(0f).setDuration(duration).setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The target visibility is applied only once the fade finishes, so the
                        // view stays visible during the fade.
                        fadeOutView.setVisibility(visibility);
                        if (resetViewAlpha) {
                            // Restores full opacity after hiding so a later plain
                            // setVisibility(VISIBLE) shows the view rather than leaving it
                            // transparent.
                            fadeOutView.setAlpha(1f);
                        }
                    }
                }).setStartDelay(startDelay);
    }

    /**
     * Does nothing if the view is already visible, so repeated calls do not restart the animation.
     */
    public static void showViewWithAnimation(View v, long startOffset, int animRes){
        if(v.getVisibility() != View.VISIBLE){
            v.setVisibility(View.INVISIBLE);
            Animation rtsCamAnimation = AnimationUtils.loadAnimation(v.getContext(), animRes);
            v.setVisibility(View.VISIBLE);
            rtsCamAnimation.setStartOffset(startOffset);
            v.startAnimation(rtsCamAnimation);
        }
    }

    /**
     * Shows the view at full opacity, waits, then fades it out and leaves it INVISIBLE.
     * Cancelling first stops an earlier fade's end callback from hiding the view mid-display.
     */
    public static void showThenFadeOut(final View toBeVisible, int duration, int waitTime){
        toBeVisible.animate().cancel();
        toBeVisible.setAlpha(1f);
        toBeVisible.setVisibility(View.VISIBLE);
        toBeVisible.animate().alpha(0f).setStartDelay(waitTime)
                .setDuration(duration).setListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toBeVisible.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * Populates a Rect with stats about where this view is located on screen.
     * Returns the array containing coords after the population.
     *
     * @param view the view we are tracking
     * @param outRect the object to populate
     */
    public static int[] populateRect(View view, Rect outRect) {
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        outRect.left = location[0];
        outRect.top = location[1];
        outRect.right = location[0] + view.getWidth();
        outRect.bottom = location[1] + view.getHeight();
        return location;
    }

    /**
     * Returns a rect, containing stats about where this view is located on screen.
     *
     * @param view view we wish to track
     * @return rect containing stats about this view
     */
    public static Rect getRect(View view) {
        final Rect neighborRect = new Rect();
        populateRect(view, neighborRect);
        return neighborRect;
    }

    /**
     * Selection runs after the delay on the first view's handler; TextView selection is what lets
     * marquee text scroll. An empty argument list does nothing.
     */
    public static void postSelectOnTextViews(long delayMillis, final TextView... views) {
        if (views.length == 0) return;
        views[0].postDelayed(new Runnable() {
            @Override
            public void run() {
                for (TextView view : views) {
                    view.setSelected(true);
                }
            }
        }, delayMillis);
    }
}
