/*
 * CoordinatorLayout behavior that resizes the swipe-refresh child whenever a FrameLayout sibling
 * it depends on changes, so the child's height follows that sibling's top.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard;

import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lorvirio.alarmmobile.android.view.AlarmSwipeRefreshLayout;

public class AdtArmingContainerSetHeightBehavior extends CoordinatorLayout.Behavior<AlarmSwipeRefreshLayout> {

    /**
     * Extra height, in pixels, added beyond the dependency's top.
     */
    private int mCachedHandleHeight;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, AlarmSwipeRefreshLayout child, View dependency) {
        return dependency instanceof FrameLayout;
    }

    /*
     * Set the height of the secure container to the dependency's top plus the handle height
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, AlarmSwipeRefreshLayout child, View dependency) {

        // Example: a dependency top of 800 and a handle height of 50 give a height of 850; setting
        // the params again makes the view lay out anew, and returning true signals the change.
        CoordinatorLayout.LayoutParams cpl = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        cpl.height = dependency.getTop() + mCachedHandleHeight;
        child.setLayoutParams(cpl);

        return true;
    }

}
