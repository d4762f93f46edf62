// Plain stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served
// by any registry here. Written from the app's calls; it keeps no animation and reports full phases.
package com.github.mikephil.charting.animation;

/**
 * Animation phases of a chart. No animation runs in this stand-in, so both phases stay at 1.
 */
public class ChartAnimator {

    private float mPhaseX = 1f;
    private float mPhaseY = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
