/*
 * Shared base for slide animations, supplying a helper that derives a duration from a pixel
 * height.
 */
package com.lorvirio.alarmmobile.android.animation;

import android.view.View;
import android.view.animation.Animation;

public abstract class AlarmAnimation extends Animation {

    public static long getSlideAnimationDuration(int targetHeight, View viewToAnimate, float scaleFactor) {
        final float dpConversion = viewToAnimate.getContext().getResources().getDisplayMetrics().density;
        // The sign is dropped, so 300 px at density 2.0 with factor 1.5 gives 225.
        return (long) (((float)Math.abs(targetHeight) / dpConversion) * scaleFactor);
    }
}
