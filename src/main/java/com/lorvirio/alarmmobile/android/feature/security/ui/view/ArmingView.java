/*
 * Declares the calls an arming presenter makes on its screen, on top of the command-device view
 * contract. These calls set checkbox visibility, checked state and enabled state, and they set
 * which arm buttons are enabled.
 */
package com.lorvirio.alarmmobile.android.feature.security.ui.view;

import android.util.SparseBooleanArray;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.PartitionPresentable;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.presenter.ArmingPresenter;
import com.lorvirio.alarmmobile.android.view.CommandDeviceView;

import java.util.Set;

/**
 * ArmingView defines the interface for a view to display and arming state.
 */
public interface ArmingView<P extends ArmingPresenter> extends CommandDeviceView<P> {

    // Interface Contracts
    void showHideCheckBoxes(SparseBooleanArray availableCheckboxes);

    /**
     * Sets the checked state of each option box.
     */
    void checkUnCheckCheckBoxes(SparseBooleanArray checkStates);

    /**
     * Enables or disables individual option boxes.
     */
    void enableDisableCheckboxes(SparseBooleanArray enabledCheckboxes);

    /**
     * Recomputes the arm buttons from the current state, write permission, selected options and
     * partition; hideDisabledButtons chooses hiding over greying out.
     */
    void enableDisableButtons(int currentArmState, boolean hasWritePermission, Set<ArmingOptionEnum> selectedArmingOptions, PartitionPresentable activePartition, boolean hideDisabledButtons);
}
