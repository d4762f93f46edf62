/*
 * Presenter for the arming dialog of one partition. It finds the partition in the cached security
 * system list, turns it into a presentable, and keeps a map of checked arming-option checkboxes
 * keyed by option value. A UI refresh sets the presentable, shows the option checkboxes only when
 * the user can write and the desired state is disarm, reapplies the checks, then enables or
 * disables checkboxes and buttons. A checkbox toggle updates the map and recomputes enablement. A
 * command button reads the selected options, clears them all, and sends one command for this
 * single partition through the arming client.
 */
package com.lorvirio.alarmmobile.android.feature.security.presenter;

import android.util.SparseBooleanArray;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.MultiStateItemPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.PartitionPresentable;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.feature.security.client.ArmingClient;
import com.lorvirio.alarmmobile.android.feature.security.client.ArmingClientImpl;
import com.lorvirio.alarmmobile.android.feature.security.ui.view.ArmingView;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenterImpl;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.view.CommandCheckBox;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ArmingPresenterImpl<V extends ArmingView> extends CommandDevicePresenterImpl<V, ArmingClient> implements ArmingPresenter<V> {

    /**
     * Maps each ArmingOptionEnum value to whether its checkbox is checked. It starts with every
     * option false and is cleared after each command button press.
     */
    private SparseBooleanArray mSelectedArmingOptions;

    public ArmingPresenterImpl(final AlarmApplication application, final int deviceId) {
        super(application, new MultiSystemAccessManager(), deviceId);
        // Sets up the selection map so that later checkbox and command callbacks have a non-null
        // map to read and write.
        initializeArmingOptions();
    }

    @Override
    protected ArmingClientImpl createClient() {
        // Passes this presenter as the client listener, so results of queued requests are reported
        // back to it.
        return new ArmingClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    protected PartitionPresentable getDialogItem() {
        GetSecuritySystemListResponse response = mAlarmApplication.getCachedResponse(GetSecuritySystemListResponse.class);
        // Returns null when there is no cached list, the list is empty, or no item has mDeviceId;
        // callers check for null before using the result.
        if (response != null && response.getArmingStateItems().size() > 0) {
            for (ArmingStateItem deviceItem : response.getArmingStateItems()) {
                if (mDeviceId == deviceItem.getId()) {
                    // The first item whose id matches wins. The factory gets the write-permission
                    // flag and the total item count, so the presentable can depend on how many
                    // partitions the list holds.
                    return PresentableFactoryUtils.getPartitionPresentableFactory(mAlarmApplication, hasWritePermission(), response.getArmingStateItems().size()).newPresentable(deviceItem);
                }
            }
        }
        BaseLogger.e("getDialogItem returned null either from a null response, or empty list of devices in the response.");
        return null;
    }

    @Override
    protected void updateUI() {
        // Does nothing without an attached view. Otherwise it updates the presentable, then
        // checkbox visibility, then check state from mSelectedArmingOptions, then enablement.
        if (isViewAttached()) {
            getView().updateDevicePresentable(getDialogItem());
            showHideArmingOptions();
            getView().checkUnCheckCheckBoxes(mSelectedArmingOptions);
            enableDisableCheckBoxesAndButtons();
        }
    }

    @Override
    protected PermissionEnum getRequiredPermission() {
        return PermissionEnum.REMOTE_ARMING;
    }

    @Override
    public void onCommandButtonPress(final int clickedCommandButton) {
        // With no client the press is ignored, and the current selection is kept.
        if (getClient() == null) {
            return;
        }

        // Options are captured before the map is cleared, so the command still carries what was
        // checked while the view's checkboxes are unchecked via an empty array. If the dialog item
        // is then missing, the selection is already cleared and nothing is sent.
        Set<ArmingOptionEnum> selectedArmingOptionEnums = getSelectedArmingOptionsSet();
        mSelectedArmingOptions.clear();
        getView().checkUnCheckCheckBoxes(new SparseBooleanArray());

        ArrayList<Integer> deviceIdList = new ArrayList<Integer>();
        MultiStateItemPresentable item = getDialogItem();
        if (item == null) {
            return;
        }

        // Every command targets a one-element list holding only this dialog's partition.
        deviceIdList.add(item.getId());

        // 0 = disarm, 1 = arm stay, 2 = arm away, 3 = clear alarm
        switch (clickedCommandButton) {
            // Clear alarm sends no options, whatever was checked.
            case 3:
                ((ArmingClient) getClient()).sendClearAlarmCommand(mAlarmApplication.getSelectedCustomerId(), deviceIdList, "Feature Screen");
                break;
            case 0:
                // Disarm always sends an empty option set, discarding any checked options.
                selectedArmingOptionEnums.clear();
                ((ArmingClient) getClient()).sendArmingCommand(mAlarmApplication.getSelectedCustomerId(), ArmingStateEnum.DISARM, selectedArmingOptionEnums, deviceIdList, "Feature Screen");
                break;
            case 1:
                ((ArmingClient) getClient()).sendArmingCommand(mAlarmApplication.getSelectedCustomerId(), ArmingStateEnum.ARM_STAY, selectedArmingOptionEnums, deviceIdList, "Feature Screen");
                break;
            case 2:
                ((ArmingClient) getClient()).sendArmingCommand(mAlarmApplication.getSelectedCustomerId(), ArmingStateEnum.ARM_AWAY, selectedArmingOptionEnums, deviceIdList, "Feature Screen");
                break;
            default:
                // An unknown button value returns without recomputing enablement, although the
                // selection was already cleared.
                return;
        }

        // Recomputes enablement against the now-empty selection. This re-enables every option that
        // is valid for any state other than the desired one.
        enableDisableCheckBoxesAndButtons();
    }

    @Override
    public void onCommandCheckBoxChecked(final CommandCheckBox checkedCheckbox) {
        if (getView() == null) {
            return;
        }

        // The checkbox control type is the key. It must equal an ArmingOptionEnum value, or
        // getSelectedArmingOptionsSet will never read it back.
        mSelectedArmingOptions.put(checkedCheckbox.getControlType(), checkedCheckbox.isChecked());
        enableDisableCheckBoxesAndButtons();
    }

    private void initializeArmingOptions() {
        mSelectedArmingOptions = new SparseBooleanArray();
        for (ArmingOptionEnum armingOption : ArmingOptionEnum.values()) {
            mSelectedArmingOptions.put(armingOption.getValue(), false);
        }
    }

    private void showHideArmingOptions() {
        SparseBooleanArray showHideControls = new SparseBooleanArray();

        PartitionPresentable dialogItem = getDialogItem();
        // Options are offered only when the partition is found, the user can write, and the
        // desired state equals DISARM's value. In every other case an empty array is passed to the
        // view.
        if (dialogItem != null && hasWritePermission() && getDesiredState() == ArmingStateEnum.DISARM.getValue()) {

            // Marks visible the options valid for some state other than the current one, for
            // example options that can be used when arming a disarmed partition.
            for (ArmingOptionEnum armingOption : dialogItem.getValidArmingOptionsForAllOtherStates(getDesiredState())) {
                showHideControls.put(armingOption.getValue(), true);
            }

        }
        getView().showHideCheckBoxes(showHideControls);
    }

    /**
     * Based on commands selected, and current ArmingStateEnum enable/disable Arming Options and Arming buttons.
     */
    private void enableDisableCheckBoxesAndButtons() {
        // Without a partition the view's enablement is left untouched.
        if (getDialogItem() == null) {
            return;
        }

        SparseBooleanArray enabledControls = new SparseBooleanArray();

        Set<ArmingOptionEnum> selectedArmingOptionsSet = getSelectedArmingOptionsSet();

        // Without write permission enabledControls stays empty. It is still sent to the view, with
        // the permission flag for the buttons.
        if (hasWritePermission()) {

            // With nothing selected, an option is enabled exactly when it is valid for some state
            // other than the desired one.
            if (selectedArmingOptionsSet.size() == 0) {

                Set<ArmingOptionEnum> validArmingOptions = getDialogItem().getValidArmingOptionsForAllOtherStates(getDesiredState());

                for (ArmingOptionEnum armingOption : ArmingOptionEnum.values()) {
                    enabledControls.put(armingOption.getValue(), validArmingOptions.contains(armingOption));
                }

            } else {

                // With a selection, the invalid options of every state except the desired one are
                // pooled. ArmingUtils.isValidOption then judges each option against that pool and
                // the current selection.
                Set<InvalidArmingOption> currentInvalidArmingOptionSet = new HashSet<>();

                int currentDialogArmingState = getDesiredState();
                // get options for all other ArmingStateEnum
                for (ArmingStateEnum enumArmingState : ArmingStateEnum.values()) {
                    // do not put current ArmingStateEnum invalid options to currentInvalidArmingOptionSet
                    if (enumArmingState.getValue() != currentDialogArmingState) {

                        // get invalid arming options for this ArmingStateEnum
                        ArmingStateWithInvalidArmingOptions currentArmingStateWithInvalidArmingOptions =
                                getDialogItem().getArmingStateWithInvalidOptions(enumArmingState);

                        // A state with no invalid-options entry adds nothing to the pool.
                        if (currentArmingStateWithInvalidArmingOptions != null) {
                            currentInvalidArmingOptionSet.addAll(currentArmingStateWithInvalidArmingOptions.getInvalidOptions());
                        }
                    }
                }

                for (ArmingOptionEnum optionEnum : ArmingOptionEnum.values()) {
                    enabledControls.put(optionEnum.getValue(), ArmingUtils.isValidOption(currentInvalidArmingOptionSet, selectedArmingOptionsSet, optionEnum));
                }

            }
        }

        // enable or disable commands
        if (isViewAttached()) {
            getView().enableDisableCheckboxes(enabledControls);
            getView().enableDisableButtons(getDesiredState(), hasWritePermission(), selectedArmingOptionsSet, getDialogItem(), shouldHideDisabledButtons());
        }
    }

    /**
     * Get set of selected arming options.
     *
     * @return Set of arming options.
     */
    private Set<ArmingOptionEnum> getSelectedArmingOptionsSet() {
        Set<ArmingOptionEnum> optionEnums = new HashSet<ArmingOptionEnum>();

        for (ArmingOptionEnum optionEnum : ArmingOptionEnum.values()) {
            // SparseBooleanArray.get returns false for a missing key, so after clear() this builds
            // an empty set. The HashSet carries no option order.
            boolean contains = mSelectedArmingOptions.get(optionEnum.getValue());
            if (contains) {
                optionEnums.add(optionEnum);
            }
        }

        return optionEnums;
    }
}
