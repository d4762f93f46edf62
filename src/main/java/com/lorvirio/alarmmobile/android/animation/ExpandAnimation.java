/*
 * Grows a view from 1 px to its wrapped content height, measuring it at the parent's width before
 * the animation starts, and ends at WRAP_CONTENT.
 */
package com.lorvirio.alarmmobile.android.animation;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Generates an expand animation for a view.
 */
public class ExpandAnimation extends AlarmAnimation {
    private int targetHeight;
    private View viewToExpand;

    public ExpandAnimation(View viewToExpand, float scaleFactor) {
        this.viewToExpand = viewToExpand;

        View parent = (View) viewToExpand.getParent();
        // Unspecified height lets the view report its full content height, and the parent must
        // already be measured because its width fixes the view's width.
        viewToExpand.measure(View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        targetHeight = viewToExpand.getMeasuredHeight();
        viewToExpand.getLayoutParams().height = 1;
        viewToExpand.setVisibility(View.VISIBLE);
        setDuration(AlarmAnimation.getSlideAnimationDuration(targetHeight, viewToExpand, scaleFactor));
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The last frame hands sizing back to WRAP_CONTENT, so content that changes after the
        // animation still sets the height.
        viewToExpand.getLayoutParams().height = interpolatedTime == 1 ?
                LinearLayout.LayoutParams.WRAP_CONTENT :
                (int)(targetHeight * interpolatedTime);
        viewToExpand.requestLayout();
    }
}
