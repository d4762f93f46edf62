/*
 * Drives the three arming command buttons of a partition: index 0 disarms, index 1 arms stay and
 * index 2 arms away. enableDisableButtonsInternal sets each button from the arming state and write
 * permission. The public enableDisableButtons runs the inherited enable pass first. It then
 * disables each arm button whose arming state does not accept every requested arming option.
 */
package com.lorvirio.alarmmobile.android.feature.security.adapter;

import android.content.Context;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.PartitionPresentable;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

import java.util.List;
import java.util.Set;

public class ArmingButtonsAdapter extends ButtonsAdapter {
    public ArmingButtonsAdapter(Context appContext, CommandButtonsView view, CommandControlActionListener<CommandButton> commandControlActionListener) {
        super(appContext, view, commandControlActionListener);
    }

    @Override
    protected BaseResourcesCollection<CommandControlResTuple> getResourcesCollection(Context appContext) {
        return ItemResourceUtils.getArmingButtonResources(appContext);
    }

    @Override
    protected int[] getControlIdsList() {
        // Three controls with ids 0 to 2. The index-based code below relies on this count and
        // order, and get(2) would fail with fewer controls.
        return new int [] {0, 1, 2};
    }

    @Override
    protected void enableDisableButtonsInternal(int state, boolean hasWritePermission)
    {
        // States other than the four listed cases fall to default and leave every button as it
        // was.
        ArmingStateEnum commandType = ArmingStateEnum.fromInt(state);

        switch (commandType){
            case DISARM:
                for (int i = 0; i < getControls().size(); ++i){
                    // When disarmed, only the arm buttons are enabled, and only with write permission.
                    getControls().get(i).setEnabled(i != 0 && hasWritePermission);
                }
                break;
            case ARM_AWAY:
            case ARM_STAY:
            case ARM_NIGHT:
                for (int i = 0; i < getControls().size(); ++i){
                    // When armed in any mode, only the disarm button at index 0 is enabled, and
                    // only with write permission.
                    getControls().get(i).setEnabled(i == 0 && hasWritePermission);
                }
                break;
            default:
                break;
        }
    }

    /**
     * partition must be non-null. armingOptions must be non-null whenever write permission is on
     * and the partition lists arming states with options.
     */
    public void enableDisableButtons(int state, boolean hasWritePermission, Set<ArmingOptionEnum> armingOptions,
                                     PartitionPresentable partition, boolean hideDisabledButtons) {
        if (partition.hasAlarm()) {
            // Do nothing
        }

        // Sets the baseline from state and permission first; the loop below can only disable
        // buttons on top of it, never enable them.
        enableDisableButtons(state, hasWritePermission, hideDisabledButtons);

        List<ArmingStateWithValidArmingOptions> armingStateWithValidOptionsList =
                partition.getArmingStatesWithValidOptions();
        // Without write permission, or with no per-state option data, the base result stands.
        if (hasWritePermission && (armingStateWithValidOptionsList != null && !armingStateWithValidOptionsList.isEmpty())) {
            for (ArmingStateWithValidArmingOptions armingStateWithValidOptions : armingStateWithValidOptionsList) {
                // Every requested option is checked against the options valid for that arming
                // state, and a single missing option is enough to disable the button. Example:
                // options {BYPASS, NO_ENTRY_DELAY} and a partition listing ARM_STAY with only
                // {BYPASS}. NO_ENTRY_DELAY is missing, so button 1 is disabled while button 2
                // keeps its baseline. An empty option set disables nothing.
                for (ArmingOptionEnum armingOption : armingOptions) {
                    if (!armingStateWithValidOptions.getArmingOptions().contains(armingOption)) {
                        // Only ARM_AWAY and ARM_STAY map to buttons here; entries for other
                        // states, such as ARM_NIGHT, change nothing.
                        switch (armingStateWithValidOptions.getArmingState()) {
                            case ARM_AWAY:
                                getControls().get(2).setEnabled(false);
                                break;
                            case ARM_STAY:
                                getControls().get(1).setEnabled(false);
                                break;
                        }
                    }
                }
            }
        }
    }
}
