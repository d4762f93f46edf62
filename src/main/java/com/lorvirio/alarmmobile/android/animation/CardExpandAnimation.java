/*
 * Expands a view from 1 px to its measured content height, or to the parent's measured height when
 * the content is shorter. Target height and duration are fixed once in the constructor. Each frame
 * scales the target by the interpolated time. The final frame switches to MATCH_PARENT or
 * WRAP_CONTENT, depending on which height was chosen.
 */
package com.lorvirio.alarmmobile.android.animation;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class CardExpandAnimation extends Animation {
    private View mViewToExpand;
    private int mTargetHeight;
    private boolean mUseParentHeight;

    public CardExpandAnimation(View viewToExpand, float durationFactor) {
        mViewToExpand = viewToExpand;

        View parent = (View) viewToExpand.getParent();
        // Measuring at the parent's exact width with unbounded height yields the full content
        // height, so the parent must already be measured.
        viewToExpand.measure(View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Set target height, at least the parent's height
        calculateTargetHeight(viewToExpand, parent);
        // The view turns visible at 1 px tall, so it does not appear at full size before the first
        // frame runs.
        viewToExpand.getLayoutParams().height = 1;
        viewToExpand.setVisibility(View.VISIBLE);

        setDuration(calculateDuration(viewToExpand, durationFactor));
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private long calculateDuration(View viewToExpand, float durationMultiplier) {
        final float dpConversion = viewToExpand.getContext().getResources().getDisplayMetrics().density;
        // A 400 px target at density 2.0 with multiplier 1.5 runs 300 ms.
        return (long) (((float) mTargetHeight / dpConversion) * durationMultiplier);
    }

    private void calculateTargetHeight(View viewToExpand, View parent) {
        mTargetHeight = viewToExpand.getMeasuredHeight();
        if (mTargetHeight < parent.getMeasuredHeight()) {
            mTargetHeight = parent.getMeasuredHeight();
            mUseParentHeight = true;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final int layoutHeight = mUseParentHeight ? LinearLayout.LayoutParams.MATCH_PARENT :
                LinearLayout.LayoutParams.WRAP_CONTENT;
        // Interpolated time 1 marks the end; before that, a 400 px target at time 0.25 gives 100
        // px.
        mViewToExpand.getLayoutParams().height = interpolatedTime == 1 ?
                layoutHeight : (int)(mTargetHeight * interpolatedTime);
        mViewToExpand.requestLayout();
    }
}
