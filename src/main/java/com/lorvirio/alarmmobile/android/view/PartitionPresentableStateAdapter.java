/*
 * Adapts a partition presentable for a simple device view, with an Integer state type. It also
 * exposes the presentable's two lists of arming states: those with valid arming options and those
 * with invalid ones.
 */
package com.lorvirio.alarmmobile.android.view;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.PartitionPresentable;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;

import java.util.List;

public class PartitionPresentableStateAdapter extends
        DevicePresentableStateAdapter<SimpleDeviceView, PartitionPresentable, Integer> {
    public
    PartitionPresentableStateAdapter(SimpleDeviceView view,
                                     PartitionPresentable presentable) {
        super(view, presentable);
    }


    /**
     * Returned straight from the presentable, with no filtering or copying here; the
     * invalid-options getter works the same way.
     */
    public List<ArmingStateWithValidArmingOptions> getArmingStatesWithValidOptions() {
        return mPresentable.getArmingStatesWithValidOptions();
    }

    public List<ArmingStateWithInvalidArmingOptions> getArmingStatesWithInvalidOptions() {
        return mPresentable.getArmingStatesWithInvalidOptions();
    }
}
