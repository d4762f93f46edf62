/*
 * CoordinatorLayout behavior that, while enabled, stacks the arming container above the sensor
 * troubles layout and vertically centers the pair in the space above a FrameLayout sibling.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.view.AlarmSwipeRefreshLayout;

public class AdtArmingContainerCenterYBehavior extends CoordinatorLayout.Behavior<AlarmSwipeRefreshLayout> {

    /**
     * Repositioning happens only while this is true; otherwise the callback reports no change.
     */
    private boolean mEnabled;

    public AdtArmingContainerCenterYBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, AlarmSwipeRefreshLayout child, View dependency) {
        return dependency instanceof FrameLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, AlarmSwipeRefreshLayout child, View dependency) {

        if (mEnabled) {
            View secureLayout = child.findViewById(R.id.arming_container);
            View sensorsTroublesLayout = child.findViewById(R.id.security_sensors_troubles_layout);
            // Both views must be found inside the child; if either is missing, nothing moves.
            if (secureLayout != null && sensorsTroublesLayout != null) {
                // get combination of whole secure and alert layout to calculate center point without the system notifications
                int contentHeight = secureLayout.getHeight() + sensorsTroublesLayout.getHeight();
                // Example: a dependency top of 1000 and heights of 150 and 250 put the arming
                // container at 300 and the troubles layout at 450, so the pair spans 300 to 700;
                // integer division drops any half pixel.
                secureLayout.setY((dependency.getTop() - contentHeight) / 2);
                sensorsTroublesLayout.setY(secureLayout.getY()+secureLayout.getHeight());
                return true;
            }

        }

        return false;
    }
}
