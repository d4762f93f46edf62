package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionWithState;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.ui.fragment.ArmingDialogFragment;
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dashboard item for one panel partition, backed by an ArmingStateItem. Live arming state while a
 * command is pending comes from the UberPollingManager.
 */
public class PartitionPresentable extends MultiStateItemPresentable<ArmingStateItem, BaseResourcesCollection> {
    private int mNumberOfPartitions;
    private String mDefaultDescription;
    private String mGreeting;
    private final boolean mIsPanelEbsCommunicator;

    public PartitionPresentable(int customerId,
                                boolean hasWritePermission,
                                UberPollingManager manager,
                                ArmingStateItem itemStatus,
                                String greeting,
                                BaseResourcesCollection resCollection,
                                int numberOfPartitions,
                                Context context) {
        super(customerId, hasWritePermission, null, null, null, manager, itemStatus, resCollection, false);
        mNumberOfPartitions = numberOfPartitions;
        // This is called from the constructor, so an override runs before the subclass's own
        // fields are set and should rely only on the context.
        mDefaultDescription = setDefaultDescription(context);
        mGreeting = greeting;
        // The flag is copied once here; later changes on the item are not seen by this instance.
        mIsPanelEbsCommunicator = itemStatus.isPanelEbsCommunicator();
    }

    protected String setDefaultDescription(Context context) {
        return context.getString(R.string.system);
    }

    @Override
    public Integer getDeviceStatus() {
        // While polling, report the desired state
        if (isDevicePolling()) {
            // Polling is checked before hidden, so a hidden partition with a pending change
            // reports its desired state. The hidden status is reported only when nothing is
            // polling.
            return getDesiredState();
        }
        else if (isHidden()){
            // status reported for a hidden partition
            return 1000001;
        }
        return mItem.getItemStatus();
    }

    @Override
    protected Integer getDesiredState() {
        return mUberPollingManager.getDesiredPartitionState(getId()).getValue();
    }

    @Override
    public Set<Integer> getPollingIds() {
        return mUberPollingManager.getPollingPartitionIds();
    }

    @Override
    public String getDeviceDescription() {
        // Get the system name if the panel has only 1 partition
        if (mNumberOfPartitions > 1) {
            return mItem.getItemName();
        } else {
            return mDefaultDescription;
        }
    }

    @Override
    public CharSequence getContentDescription() {

        CharSequence partitionDescription = getDeviceDescription();
        CharSequence partitionStatusDescription = getDeviceStatusDescription();

        // Name and status are joined by a newline into one accessibility string. A null part shows
        // up as the text "null".
        return partitionDescription + "\n" + partitionStatusDescription;
    }

    public DialogFragment getDialogFragment(int screenPriority, String caller) {
        return ArmingDialogFragment.newInstance(getId(), DashboardFragment.class.getCanonicalName(), screenPriority, caller);
    }

    public AlarmFragment getFeatureScreenFragment() {
        return new SecurityFragment();
    }

    public String getGreeting() {
        return mGreeting;
    }

    public boolean isPanelEbsCommunicator() {
        return mIsPanelEbsCommunicator;
    }

    public boolean shouldShowGreeting() {
        // Once clearGreeting has run, this stays false for this instance, because nothing else
        // here sets the greeting again.
        return !StringUtils.isNullOrEmpty(mGreeting);
    }

    public void clearGreeting() {
        mGreeting = null;
    }


    /**
     * Get a set of the valid arming options for all arming states other than the one passed in.
     * If there are no valid arming options for an arming state it will be skipped and will not be
     * included in the set.
     *
     * @param armingState the arming state to be skipped.
     * @return a set of valid arming options.
     */
    public Set<ArmingOptionEnum> getValidArmingOptionsForAllOtherStates(int armingState) {
        // The Set merges options shared by several states, so each option appears once. The
        // skipped state is matched by its int value. The result is empty, never null, when no
        // other state has options.
        Set<ArmingOptionEnum> validArmingOptions = new HashSet<>();
        // go through each arming state with valid arming options
        for (ArmingStateWithValidArmingOptions armingOption : getArmingStatesWithValidOptions()) {
            // check if arming state is not the one to be skipped and there are valid arming options
            if (armingOption.getArmingState().getValue() != armingState && armingOption.getArmingOptions() != null) {
                // if yes, add the arming options to the valid arming options set
                validArmingOptions.addAll(armingOption.getArmingOptions());
            }
        }
        return validArmingOptions;
    }

    /**
     * Get a map of valid arm options along with their selection state for all arming states other
     * than the one passed in.<br>
     * If arm options from different arming states are repeated, only the ones from the last
     * arming state are kept.
     *
     * @param armingState the arming state to be skipped.
     * @return a map of valid arm options and their selection state.
     */
    public HashMap<ArmingOptionEnum, Boolean> getValidArmOptionsWithStateForAllOtherStates(int armingState) {
        // put replaces earlier entries, so the selection flag of the last matching state in list
        // order wins. For example, an option selected in the first state and unselected in a later
        // one maps to false.
        HashMap<ArmingOptionEnum, Boolean> validArmOptions = new HashMap<>();
        // go through each arming state with valid arming options
        for (ArmingStateWithValidArmingOptions armingOption : getArmingStatesWithValidOptions()) {
            // check if arming state is not the one to be skipped and there are valid arming options
            if (armingOption.getArmingState().getValue() != armingState && armingOption.getArmingOptions() != null) {
                // if yes, put the arming option and selection state to the valid arm options map
                for (ArmingOptionWithState armingOptionWithSelect : armingOption.getArmingOptionsWithState()) {
                    validArmOptions.put(armingOptionWithSelect.getArmingOptionEnum(), armingOptionWithSelect.isSelected());
                }
            }
        }
        return validArmOptions;
    }

    /**
     * Get a list of all valid {@link ArmingStateWithValidArmingOptions} for a given partition.
     * @return list of valid ArmingStates and their valid {@link ArmingOptionEnum}
     */
    public List<ArmingStateWithValidArmingOptions> getArmingStatesWithValidOptions() {
        return mItem.getArmingStatesWithValidOptions();
    }

    /**
     * Get a list of all {@link ArmingStateWithInvalidArmingOptions} for a given partition.
     * @return list of invalid ArmingStates and the {@link ArmingOptionEnum} that prevent it from Arming State Changes
     */
    public List<ArmingStateWithInvalidArmingOptions> getArmingStatesWithInvalidOptions() {
        return mItem.getArmingStatesWithInvalidOptions();
    }

    /**
     * Get a single {@link ArmingStateWithInvalidArmingOptions} object for the specified {@code armingState}.
     * @param armingState arming state we want to get the invalid options object for
     * @return instance of arming state with invalid options for the specified {@code armingState}
     */
    public ArmingStateWithInvalidArmingOptions getArmingStateWithInvalidOptions(ArmingStateEnum armingState) {
        return mItem.getArmingStateWithInvalidOptions(armingState);
    }

    public boolean hasAlarm() {
        // A null or empty alarm list both count as no alarm.
        return !CollectionUtils.isNullOrEmpty(mItem.getAlarmItems());
    }

    public boolean hideForceBypass() {
        return mItem.isHideForceBypass();
    }

    public String getAlternateForceBypassText() {
        return mItem.getAlternateForceBypassText();
    }

    public boolean isHidden() {
        return mItem.isStatusHidden();
    }
    @Override
    public int getPresentableType() {
        return 1;
    }
}
