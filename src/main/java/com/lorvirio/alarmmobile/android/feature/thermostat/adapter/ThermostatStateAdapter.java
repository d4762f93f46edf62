/*
 * Holds the editable setpoint state behind a thermostat device view and turns it into a set-mode
 * request. The constructor caches permission flags and registers the adapter with the view.
 * setThermostat loads a presentable and copies its setpoints and valid ranges into local bounds.
 * The view's up and down buttons step those bounds within range and permission.
 * getTempCommandRequestAndState then compares them with the presentable's stored setbacks and
 * builds a request and an expected state only when they differ. While mIsSendingTempCommand is
 * true, new presentables are ignored so that pending edits are not overwritten.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.adapter;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ThermostatPresentable;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatDeviceView;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class ThermostatStateAdapter extends DevicePresentableStateAdapter<ThermostatDeviceView, ThermostatPresentable, ThermostatStateItem> {

    /**
     * The only setpoint in modes 1, 2 and 4, and the cooling setpoint in mode 3; for any other
     * mode it stays 0.
     */
    private double mUpperBound;

    /**
     * Used only in mode 3, where it holds the heater setpoint; in every other mode it stays 0.
     */
    private double mLowerBound;

    private int mMinLowerBound;

    private int mMaxLowerBound;

    private int mMinUpperBound;

    private int mMaxUpperBound;

    /**
     * While true, setThermostat keeps the current presentable and bounds instead of taking
     * incoming data.
     */
    private boolean mIsSendingTempCommand;

    /**
     * Set by optOutCommandConfirmed and reset by initSetpoints; passed to ThermostatUtils to
     * decide on the opt-out dialog and the opt-out flag of the desired state.
     */
    private boolean mOptOutCommandConfirmed;

    private boolean mHasLowerBound;

    private boolean mHasSetupWizardPermission;

    private boolean mCanControlThermostat;

    private boolean mCanViewSchedules;

    private boolean mCanViewRemoteTemperatureSensors;

    private AlarmApplication mAlarmApplication;

    public ThermostatStateAdapter(final ThermostatDeviceView deviceView, final ThermostatPresentable presentable,
                                  AlarmApplication alarmApplication,
                                  IMultiSystemAccessManager multiSystemAccessManager) {
        super(deviceView, presentable);
        mAlarmApplication = alarmApplication;
        // The lambda returns null only to satisfy the callback's return type; its result is not
        // used.
        multiSystemAccessManager.execWithPermissionsManager(permissionsManager -> {
            mHasSetupWizardPermission = permissionsManager.hasWritePermissions(PermissionEnum.RUN_THERMOSTAT_SETUP_WIZARD);
            mCanControlThermostat = permissionsManager.hasWritePermissions(PermissionEnum.ZWAVE_THERMOSTATS);
            mCanViewSchedules = permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES);
            mCanViewRemoteTemperatureSensors = permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES);
            return null;
        });

        // Registered last, after mAlarmApplication is assigned, so the view gets an adapter whose
        // application reference is already set.
        deviceView.setAdapter(this);
    }

    public int getTemperatureMode() {
        return mPresentable.getTemperatureMode();
    }

    public double getAcSetBack() {
        return mPresentable.getAcSetBack();
    }

    public double getHeaterSetBack() {
        return mPresentable.getHeaterSetBack();
    }

    public int getProgrammingMode() {
        return mPresentable.getProgrammingMode();
    }

    public int getCurrentFanMode() {
        return mPresentable.getCurrentFanMode();
    }

    /**
     * Drops the incoming presentable while a command is in flight but still refreshes the view. A
     * null presentable with no command in flight clears mPresentable and skips updateView.
     */
    public void setThermostat(ThermostatPresentable presentable) {
        if (!mIsSendingTempCommand) {
            mPresentable = presentable;
        }

        if (mPresentable != null) {
            if (!mIsSendingTempCommand) {
                initSetpoints();
            }
            updateView();
        }
    }

    /**
     * Zeroes every bound first, so a mode outside 1 to 4 leaves all buttons with a 0..0 range. For
     * example, in mode 3 with heater 68 and AC 74, lower becomes 68 and upper becomes 74.
     */
    private void initSetpoints() {
        mUpperBound = 0;
        mLowerBound = 0;
        mMinLowerBound = 0;
        mMaxLowerBound = 0;
        mMinUpperBound = 0;
        mMaxUpperBound = 0;
        mHasLowerBound = false;
        mOptOutCommandConfirmed = false;
        switch (getTemperatureMode()) {
            case 1:
            case 4:
                mUpperBound = mPresentable.getHeaterSetBack();
                mMinUpperBound = mPresentable.getMinValidHeatTemp();
                mMaxUpperBound = mPresentable.getMaxValidHeatTemp();
                break;
            case 2:
                mUpperBound = mPresentable.getAcSetBack();
                mMinUpperBound = mPresentable.getMinValidCoolTemp();
                mMaxUpperBound = mPresentable.getMaxValidCoolTemp();
                break;
            case 3:
                mLowerBound = mPresentable.getHeaterSetBack();
                mMinLowerBound = mPresentable.getMinValidHeatTemp();
                mMaxLowerBound = mPresentable.getMaxValidHeatTemp();
                mUpperBound = mPresentable.getAcSetBack();
                mMinUpperBound = mPresentable.getMinValidCoolTemp();
                mMaxUpperBound = mPresentable.getMaxValidCoolTemp();
                mHasLowerBound = true;
                break;
        }
    }

    public double getSetpointStepValue() {
        return mPresentable.getSetpointStepValue();
    }

    public boolean needsSetup() {
        return mPresentable != null && mPresentable.getNeedsSetup();
    }

    public boolean hasSetupWizardPermission() {
        return mHasSetupWizardPermission;
    }

    public boolean canControlThermostat() {
        return mCanControlThermostat;
    }

    public boolean canSeeSchedules() {
        // Schedules are hidden in mode 0 even when the device supports them and the user has read
        // permission.
        return mPresentable.getSupportsSchedules() && getTemperatureMode() != 0 && mCanViewSchedules;
    }

    public boolean canSeeRemoteTemperatureSensors() {
        return mCanViewRemoteTemperatureSensors;
    }

    public double getLowerBound() {
        return mLowerBound;
    }

    public double getUpperBound() {
        return mUpperBound;
    }

    /**
     * With a step of 1 and upper at 75, lower 71 may rise to 72 because 71 < 72, but no further,
     * since 72 < 72 is false.
     */
    public boolean canUpdateLowerBoundUpButton() {
        return (mLowerBound < mMaxLowerBound) && mLowerBound < (mUpperBound - 3);
    }

    public void updateLowerBoundUpButton() {
        mLowerBound += mPresentable.getSetpointStepValue();
    }

    public boolean canUpdateLowerBoundDownButton() {
        return canEnableLowerBoundDownButton();
    }

    public void updateLowerBoundDownButton() {
        mLowerBound -= mPresentable.getSetpointStepValue();
    }

    public boolean canUpdateUpperBoundUpButton() {
        return canEnableUpperBoundUpButton();
    }

    public void updateUpperBoundUpButton() {
        mUpperBound += mPresentable.getSetpointStepValue();
    }

    public boolean canUpdateUpperBoundDownButton() {
        // Outside mode 3 mLowerBound is 0, so the second test only requires upper to be above 3.
        return mUpperBound > mMinUpperBound && mUpperBound > (mLowerBound + 3);
    }

    public void updateUpperBoundDownButton() {
        mUpperBound -= mPresentable.getSetpointStepValue();
    }

    public boolean canEnableUpperBoundUpButton() {
        return mUpperBound < mMaxUpperBound && mCanControlThermostat;
    }

    public boolean canEnableUpperBoundDownButton() {
        // In mode 3, the button is disabled once the heat/cool gap is 3 or less, for example upper
        // 74 with lower 71. In single-setpoint modes, only the minimum and the write permission
        // apply.
        return !(mUpperBound <= mMinUpperBound) && !(getTemperatureMode() == 3 && (mUpperBound - mLowerBound) <= 3)
                && mCanControlThermostat;
    }

    public boolean canEnableLowerBoundUpButton() {
        // Uses the same gap rule as the upper-bound down button, so in mode 3 neither button can
        // narrow a gap that is already 3 or less.
        return !(mLowerBound >= mMaxLowerBound) && !(getTemperatureMode() == 3 && (mUpperBound - mLowerBound) <= 3)
                && mCanControlThermostat;
    }

    public boolean canEnableLowerBoundDownButton() {
        return mLowerBound > mMinLowerBound && mCanControlThermostat;
    }

    public boolean hasRemoteTemperatureSensors() {
        return !mPresentable.getSelectedRemoteTemperatureSensorIdsList().isEmpty();
    }

    public boolean supportsRts() {
        return mPresentable.supportsRemoteTempSensorPairing();
    }

    /**
     * Requires a non-empty selected-sensor list, which hasRemoteTemperatureSensors checks; on an
     * empty list get(0) throws.
     */
    public String getRtsDescriptionText() {
        if (mPresentable.getSelectedRemoteTemperatureSensorIdsList().contains(mPresentable.getId())) {
            // Thermostat is the primary temp sensor. Just display the thermostat name.
            return mPresentable.getDeviceDescription();
        } else {
            // We make the assumption that the thermostat only responds to a single RTS.
            // If multiple sensors are in the selected list the get(0) will return the first.
            RemoteTemperatureSensorItem sensorItem = getRtsItemById(mPresentable.getSelectedRemoteTemperatureSensorIdsList().get(0));
            // Falls back to the thermostat's own name when the first selected sensor is not in the
            // cached thermostat list.
            return sensorItem != null ? sensorItem.getDescription() : getName();
        }
    }

    public boolean shouldShowExtraSensors(){
       return mPresentable.getSelectedRemoteTemperatureSensorIdsList().size() > 1
            && supportsRts();
    }

    /**
     * For example, three selected sensors give 2, which is shown alongside the one that is named.
     */
    public int getNumberOfExtraSensors() {
        return mPresentable.getSelectedRemoteTemperatureSensorIdsList().size() - 1;
    }

    /**
     * Performs a linear search of the cached thermostats response. It returns null when there is
     * no cached response, no sensor list, or no matching device id.
     */
    private RemoteTemperatureSensorItem getRtsItemById(int id) {
        GetThermostatsListResponse response = mAlarmApplication.getCachedResponse(GetThermostatsListResponse.class);
        if (response != null && response.getRemoteTemperatureSensorsList() != null) {
            for (RemoteTemperatureSensorItem sensor : response.getRemoteTemperatureSensorsList()) {
                if (sensor.getDeviceId() == id) {
                    return sensor;
                }
            }
        }
        return null;
    }

    public boolean showFanMode() {
        // The null check lets the view call this before any presentable has been loaded.
        return mPresentable != null && mPresentable.getSupportsFanMode() && !mPresentable.getSupportedFanModesList().isEmpty();
    }

    public int getCurrentFanModeGlyph() {
        return ThermostatUtils.getFanModeGlyph(getCurrentFanMode());
    }

    public String getName() {
        return mPresentable.getDeviceDescription();
    }

    public boolean showEventTransparencyBanner() {
        return mPresentable != null && !ListUtils.isNullOrEmpty(mPresentable.getEventTransparencyList());
    }

    public int getEventTransparencyIcon() {
        // getActiveEventTransparencyItem and the methods that use it assume the list is non-empty,
        // which showEventTransparencyBanner checks.
        return getActiveEventTransparencyItem().getIcon().getImage();
    }

    public String getEventTransparencyText() {
        return getActiveEventTransparencyItem().getShortEventDescriptionText();
    }

    public boolean canClickEventTransparencyDetails() {
        return !BaseStringUtils.isNullOrEmpty(getActiveEventTransparencyItem().getEventDescriptionText());
    }

    public boolean shouldShowEventTransparencyOptOutDialog(boolean upperBoundIncremented, boolean lowerBoundIncremented) {
        // Combines the polling manager's desired state, the confirmation flag, the event list and
        // which bound moved into a single decision made by ThermostatUtils.
        return ThermostatUtils.shouldShowEventTransparencyOptOutDialog(getDesiredThermostatState(), mOptOutCommandConfirmed, mPresentable.getEventTransparencyList(),
            upperBoundIncremented, lowerBoundIncremented, mHasLowerBound);
    }

    public ThermostatEventTransparencyItem getActiveEventTransparencyItem() {
        // The first list entry is treated as the active event and is cast to the concrete item
        // type.
        return (ThermostatEventTransparencyItem) mPresentable.getEventTransparencyList().get(0);
    }

    /**
     * Records the confirmation so later checks skip the dialog, then lets the view refresh its
     * setpoint buttons for the chosen command.
     */
    public void optOutCommandConfirmed(ThermostatEventTransparencyCommand command) {
        mOptOutCommandConfirmed = true;
        if (mDeviceView != null) {
            mDeviceView.updateSetpointButtons(command);
        }
    }

    private ThermostatStateItem getDesiredThermostatState() {
        return mAlarmApplication.getUberPollingManager().getDesiredThermostatState(mPresentable.getId());
    }

    public boolean isSendingTempCommand() {
        return mIsSendingTempCommand;
    }

    public void setIsSendingTempCommand(boolean isSendingTempCommand) {
        mIsSendingTempCommand = isSendingTempCommand;
    }

    /**
     * Both halves are null when the relevant bounds still equal the stored setbacks or the mode is
     * not 1 to 4. For example, in mode 2 with an AC setback of 74 and two down steps of 1, upper
     * is 72, so the request carries 72 and the state keeps the current heater setback.
     */
    public ImmutablePair<SetThermostatModeRequest, ThermostatStateItem> getTempCommandRequestAndState() {
        SetThermostatModeRequest request = null;
        ThermostatStateItem desiredState = null;
        switch (getTemperatureMode()) {
            case 3:
                // Mode 3 sends both bounds whenever either one changed, using the constructor
                // overload that takes upper and lower.
                if (mLowerBound != getHeaterSetBack() || mUpperBound != getAcSetBack()) {
                    desiredState = buildDesiredThermostatState(mUpperBound, mLowerBound);
                    request = new SetThermostatModeRequest(mAlarmApplication.getSelectedCustomerId(), mPresentable.getId(),
                            getTemperatureMode(), getProgrammingMode(), mUpperBound, mLowerBound, true);
                }
                break;
            case 4:
            case 1:
                if (mUpperBound != getHeaterSetBack()) {
                    // In heat-side modes mUpperBound holds the heater value, so it is passed as
                    // the lower argument while the cooling value stays at the stored AC setback.
                    desiredState = buildDesiredThermostatState(getAcSetBack(), mUpperBound);
                    request = new SetThermostatModeRequest(mAlarmApplication.getSelectedCustomerId(), mPresentable.getId(),
                            getTemperatureMode(), getProgrammingMode(), mUpperBound, true);
                }
                break;
            case 2:
                if (mUpperBound != getAcSetBack()) {
                    desiredState = buildDesiredThermostatState(mUpperBound, getHeaterSetBack());
                    request = new SetThermostatModeRequest(mAlarmApplication.getSelectedCustomerId(), mPresentable.getId(),
                            getTemperatureMode(), getProgrammingMode(), mUpperBound, true);
                }
                break;
        }
        return new ImmutablePair<>(request, desiredState);
    }

    private ThermostatStateItem buildDesiredThermostatState(double upper, double lower) {
        // Marks the state as an opt-out command in progress according to the polling manager's
        // current desired state and mOptOutCommandConfirmed.
        return ThermostatUtils.buildDesiredThermostatState(upper, lower, getProgrammingMode(), getTemperatureMode(), getCurrentFanMode(),
            ThermostatUtils.isOptOutCommandInProgress(getDesiredThermostatState(), mOptOutCommandConfirmed));
    }

    /**
     * Callbacks from the device view to its host; onTempCommandFired receives a pair in the shape
     * that getTempCommandRequestAndState builds.
     */
    public interface ThermostatStateChangeListener {
        void glyphIconPressed();
        void onTargetTempButtonClicked(String announcement);
        void setupButtonPressed();
        void onTempCommandFired(ImmutablePair<SetThermostatModeRequest, ThermostatStateItem> requestAndState);
        void onEventTransparencyDetailsClicked(ThermostatEventTransparencyItem item);
        void onEventTransparencyOptOutCommandClicked(ThermostatEventTransparencyCommand command);
    }
}
