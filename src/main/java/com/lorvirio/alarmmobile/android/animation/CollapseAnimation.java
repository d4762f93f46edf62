/*
 * Shrinks a view from its measured height to zero over a duration derived from that height, then
 * removes it from layout with GONE.
 */
package com.lorvirio.alarmmobile.android.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Transformation;

public class CollapseAnimation extends AlarmAnimation {
    private int mInitialHeight;
    private View mViewToCollapse;

    public CollapseAnimation(View viewToCollapse) {
        // The default factor 1.5 makes a 200 dp view collapse in 300 ms.
        this(viewToCollapse, 1.5f);
    }

    public CollapseAnimation(View viewToCollapse, float animCollapseScaleFactor) {
        mViewToCollapse = viewToCollapse;
        // Captured once here; an unmeasured view reports 0, which gives a zero height and a zero
        // duration.
        mInitialHeight = viewToCollapse.getMeasuredHeight();
        this.setDuration(AlarmAnimation.getSlideAnimationDuration(mInitialHeight, viewToCollapse, animCollapseScaleFactor));
        this.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime == 1) {
            // On the final frame the view is hidden rather than left at 0 px.
            mViewToCollapse.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = mViewToCollapse.getLayoutParams();
            layoutParams.height = mInitialHeight - (int) (mInitialHeight * interpolatedTime);
            mViewToCollapse.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
