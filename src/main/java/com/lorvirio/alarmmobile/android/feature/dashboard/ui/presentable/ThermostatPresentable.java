/*
 * Presents a thermostat item on the dashboard. A snapshot of the polled desired state is taken
 * once, in the constructor, if the device is polling at that moment. Temperature mode and the
 * heater and AC setbacks prefer the snapshot's fields when they are non-null and fall back to the
 * item otherwise. The remaining getters read the item directly. There is no single status value:
 * getDeviceStatus returns null, the status colours are 0, and the status text is looked up by
 * temperature mode.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;

import java.util.ArrayList;
import java.util.Set;

public class ThermostatPresentable extends BasePollingDevicePresentable<ThermostatItem, BaseResourcesCollection, ThermostatStateItem> {
    /**
     * Assigned only in the constructor. A later change in polling state is not seen by this
     * instance.
     */
    private ThermostatStateItem mThermostatStateItem;


    public ThermostatPresentable(int customerId, UberPollingManager uberPollingManager, ThermostatItem devItem,
                                 PresentableParams presentableParams) {
        super(customerId, presentableParams.hasWritePermission(), presentableParams.getOnClickBehavior(),
                presentableParams.getOnLongClickBehavior(), presentableParams.getOnDialogFinishedBehavior(), uberPollingManager,
                devItem, presentableParams.getResources(), presentableParams.isEditable());


        // If the device is not polling when constructed, the snapshot stays null and every
        // fallback getter reads the item.
        if(isDevicePolling()){
            mThermostatStateItem = getDesiredState();
        }
    }

    @Override
    public boolean isDevicePolling() {
        // Checks membership by getId(), which reads the item's id, against the thermostat polling
        // ids supplied by getPollingIds.
        return isPollingForId(getId());
    }

    @Override
    protected ThermostatStateItem getDesiredState() {
        return mUberPollingManager.getDesiredThermostatState(getId());
    }

    @Override
    public ThermostatStateItem getDeviceStatus() {
        // Always null, so callers that read a device status from this presentable must handle
        // null.
        return null;
    }

    @Override
    public Set<Integer> getPollingIds() {
        return mUberPollingManager.getPollingThermostatIds();
    }

    @Override
    public int getIconHd() {
        return R.drawable.icn_thermostat;
    }

    @Override
    public int getDeviceStatusColor() {
        return 0;
    }

    @Override
    public int getDeviceStatusDescriptionColor() {
        return 0;
    }

    @Override
    public int getId() {
        return mItem.getId();
    }

    @Override
    public String getDeviceDescription() {
        return mItem.getThermostatName();
    }

    @Override
    public String getDeviceStatusDescription() {
        // The resource tuple is keyed by the resolved temperature mode, so the text follows a
        // polled mode when one was captured.
        return mResources.getResTuple(getTemperatureMode()).getStr();
    }

    public int getMinValidCoolTemp() {
        return mItem.getMinValidCoolTemp();
    }

    public int getMaxValidCoolTemp() {
        return mItem.getMaxValidCoolTemp();
    }

    public int getMinValidHeatTemp() {
        return mItem.getMinValidHeatTemp();
    }

    public int getMaxValidHeatTemp() {
        return mItem.getMaxValidHeatTemp();
    }

    public double getSetpointStepValue() {
        return mItem.getSetpointStepValue();
    }

    public boolean getNeedsSetup() {
        return mItem.getNeedsSetup();
    }

    public ArrayList<Integer> getSelectedRemoteTemperatureSensorIdsList() {
        return mItem.getSelectedRemoteTemperatureSensorIdsList();
    }

    public boolean supportsRemoteTempSensorPairing() {
        return mItem.supportsRemoteTempSensorPairing();
    }

    public boolean getSupportsFanMode() {
        return mItem.getSupportsFanMode();
    }

    public ArrayList<Integer> getSupportedFanModesList() {
        return mItem.getSupportedFanModesList();
    }

    public boolean getSupportsSchedules() {
        return mItem.getSupportsSchedules();
    }

    /**
     * Each field falls back on its own, so a partial polling result can mix a polled mode with
     * setbacks taken from the item.
     */
    public int getTemperatureMode() {
        //thermostat state will be null if the state was not polled. otherwise it will return the polling result.
        return (mThermostatStateItem == null || mThermostatStateItem.getTemperatureMode() == null)
                ? mItem.getTemperatureMode()
                : mThermostatStateItem.getTemperatureMode();
    }

    public double getHeaterSetBack() {
        // The polled Double is unboxed only after its null check, so a missing setback never
        // reaches the unboxing.
        return (mThermostatStateItem == null || mThermostatStateItem.getHeaterSetBack() == null)
                ? mItem.getHeaterSetBack()
                : mThermostatStateItem.getHeaterSetBack();
    }

    public int getProgrammingMode() {
        // Programming mode and fan mode always come from the item and ignore the polled snapshot.
        return mItem.getProgrammingMode();
    }

    public double getAcSetBack() {
        return (mThermostatStateItem == null || mThermostatStateItem.getAcSetBack() == null)
                ? mItem.getAcSetBack()
                : mThermostatStateItem.getAcSetBack();
    }

    public int getCurrentFanMode() {
        return mItem.getCurrentFanMode();
    }

    public ArrayList<ThermostatEventTransparencyItem> getEventTransparencyList() {
        // Returns a new empty list when there is no item, so callers can iterate without a null
        // check.
        return mItem != null ? mItem.getEventTransparencyList() : new ArrayList<>();
    }

    @Override
    public int getPresentableType() {
        return 2;
    }
}
