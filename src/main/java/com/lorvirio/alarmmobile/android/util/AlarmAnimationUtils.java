package com.lorvirio.alarmmobile.android.util;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Small animations shared by several screens.
 */
public class AlarmAnimationUtils {

    /**
     * True when the user turned animator animations off (developer options, accessibility), so
     * ValueAnimators jump straight to their end value.
     */
    public static boolean areAnimatorAnimationsTurnedOffOnDevice(Context context) {
        float animatorDurationScale = Settings.Global.getFloat(context.getContentResolver(),
                                                               Settings.Global.ANIMATOR_DURATION_SCALE,
                                                               1.0f);
        return animatorDurationScale == 0.0f;
    }

    /**
     * Fades the image's tint from one colour to the other. The caller starts the returned animator.
     */
    public static Animator fadeImageColorChange(int fromColor, int toColor, final ImageView imageView, int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> imageView.setColorFilter((int) animation.getAnimatedValue()));
        return animator;
    }

    /**
     * Fades the drawable's colour filter from one colour to the other with the given blend mode. The
     * caller starts the returned animator.
     */
    public static ValueAnimator fadeDrawableColorChange(int fromColor, int toColor, final Drawable drawable, int durationMillis,
                                                        final PorterDuff.Mode mode) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> drawable.setColorFilter((int) animation.getAnimatedValue(), mode));
        return animator;
    }

    /**
     * Fades the view in (made visible first) or out (gone at the end). A duration of 0 applies the
     * end state at once.
     */
    public static void fadeInOrFadeOut(final View view, long durationMillis, final boolean fadeIn,
                                       final Animation.AnimationListener listener) {
        AlphaAnimation animation = fadeIn ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        animation.setDuration(durationMillis);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (fadeIn) {
                    view.setVisibility(View.VISIBLE);
                }
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!fadeIn) {
                    view.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        view.startAnimation(animation);
    }

    public static void animateHeight(View view, long durationMillis, int targetHeight) {
        animateHeight(view, durationMillis, targetHeight, null);
    }

    /**
     * Animates the view's layout height from its current height to the target.
     */
    public static void animateHeight(final View view, long durationMillis, int targetHeight, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), targetHeight);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = (int) animation.getAnimatedValue();
            view.setLayoutParams(layoutParams);
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Turns the view half a turn about its centre, clockwise or counter-clockwise.
     */
    public static void rotate180Degrees(View view, long durationMillis, boolean clockwise, Animation.AnimationListener listener) {
        RotateAnimation animation = new RotateAnimation(0f, clockwise ? 180f : -180f,
                                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                                        Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(durationMillis);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
