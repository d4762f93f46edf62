package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject.HomeViewDataItem;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem;

import java.util.ArrayList;

/**
 * The wrapper for the uber poll response.
 */
public class UberPollResponse extends BaseResponse {
    /**
     * None of the list fields below has an initializer, so each one stays null until its setter is
     * called. Callers must null-check before iterating, because a null list and an empty list are
     * not the same value here.
     */
    private ArrayList<LockItem> mCompletedLockCommands;
    private ArrayList<LockItem> mTimedOutLockCommands;
    /**
     * Java's default for a boolean field is false, so a response whose parser never calls
     * setHasPendingCommands reports that no commands are pending.
     */
    private boolean mHasPendingCommands;

    /**
     * Completed and timed-out lists come in pairs for each command kind. The class never checks
     * that the two lists of a pair are disjoint or that both are set, so the same item may appear
     * in both.
     */
    private ArrayList<IrrigationControllerItem> mCompletedInitializeAllIrrigationControllersCommands;
    /**
     * The element type here is TimedOutExistenceCheckPollingResponse, not
     * IrrigationControllerItem. A caller handling timeouts for this command must not assume it
     * shares a type with its completed counterpart on the line above.
     */
    private ArrayList<TimedOutExistenceCheckPollingResponse> mTimedOutIrrigationExistenceCheckPollingResponses;

    private ArrayList<IrrigationControllerItem> mCompletedTurnOnOffIrrigationControllerCommands;
    private ArrayList<IrrigationControllerItem> mTimedOutTurnOnOffIrrigationControllerCommands;

    private ArrayList<IrrigationControllerItem> mCompletedSetIrrigationRainDelayCommands;
    private ArrayList<IrrigationControllerItem> mTimedOutSetIrrigationRainDelayCommands;

    private ArrayList<IrrigationControllerItem> mCompletedStopIrrigationWateringCommands;
    private ArrayList<IrrigationControllerItem> mTimedOutStopIrrigationWateringCommands;

    private ArrayList<IrrigationControllerItem> mCompletedTurnOnIrrigationZonesCommands;
    private ArrayList<IrrigationControllerItem> mTimedOutTurnOnIrrigationZonesCommands;

    private ArrayList<IrrigationControllerItem> mCompletedStartIrrigationScheduleCommands;
    private ArrayList<IrrigationControllerItem> mTimedOutStartIrrigationScheduleCommands;

    private ArrayList<ThermostatItem> mCompletedThermostatCommands;
    private ArrayList<ThermostatItem> mTimedOutThermostatCommands;

    private ArrayList<ThermostatItem> mCompletedThermostatAmbientTempUpdateCommands;
    private ArrayList<ThermostatItem> mTimedOutThermostatAmbientTempUpdateCommands;

    private ArrayList<ArmingStateItem> mCompletedArmingCommands;
    private ArrayList<ArmingStateItem> mTimedOutArmingCommands;

    private ArrayList<ArmingStateItem> mCompletedClearAlarmsForPartitionCommands;
    private ArrayList<ArmingStateItem> mTimedOutClearAlarmsForPartitionCommands;

    private ArrayList<GarageDoorItem> mCompletedGarageCommands;
    private ArrayList<GarageDoorItem> mTimedOutGarageCommands;

    private ArrayList<GateItem> mCompletedGateCommands;
    private ArrayList<GateItem> mTimedOutGateCommands;

    private ArrayList<WaterMeterValveItem> mCompletedWaterCommands;
    private ArrayList<WaterMeterValveItem> mTimedOutWaterCommands;

    /**
     * This timed-out water usage list has no completed partner in this group. Its completed
     * partner, mCompletedWaterUsageUpdateCommands, is declared further down. Both hold
     * WaterMeterValveItem.
     */
    private ArrayList<WaterMeterValveItem> mTimedOutWaterUsageUpdateCommands;

    private ArrayList<CarItem> mCompletedLocateCarCommands;
    private ArrayList<CarItem> mTimedOutLocateCarCommands;

    private ArrayList<ReaderItem> mCompletedReaderCommands;
    private ArrayList<ReaderItem> mTimedOutReaderCommands;

    private ArrayList<ReaderItem> mCompletedBuzzOpenReaderCommands;
    private ArrayList<ReaderItem> mTimedOutBuzzOpenReaderCommands;

    private ArrayList<AudioControllerItem> mCompletedInitializeAudioControllerCommands;
    /**
     * As with the irrigation existence check, initialize-audio timeouts are held as
     * TimedOutExistenceCheckPollingResponse, while the completed initialize-audio list holds
     * AudioControllerItem.
     */
    private ArrayList<TimedOutExistenceCheckPollingResponse> mTimedOutInitializeAudioControllerCommands;

    private ArrayList<AudioControllerItem> mCompletedRefreshAudioControllerCommands;
    private ArrayList<AudioControllerItem> mTimedOutRefreshAudioControllerCommands;

    private ArrayList<AudioControllerItem> mCompletedShortPollingAudioControllerCommands;
    private ArrayList<AudioControllerItem> mTimedOutShortPollingAudioControllerCommands;

    private ArrayList<AudioControllerItem> mCompletedPlayPauseAudioSourceCommands;
    private ArrayList<AudioControllerItem> mTimedOutPlayPauseAudioSourceCommands;

    private ArrayList<AudioControllerItem> mCompletedVolumeZoneCommands;
    private ArrayList<AudioControllerItem> mTimedOutVolumeZoneCommands;

    private ArrayList<AudioControllerItem> mCompletedMuteUnmuteZoneCommands;
    private ArrayList<AudioControllerItem> mTimedOutMuteUnmuteZoneCommands;

    private ArrayList<AudioControllerItem> mCompletedChangeAudioSourceCommands;
    private ArrayList<AudioControllerItem> mTimedOutChangeAudioSourceCommands;

    private ArrayList<AudioControllerItem> mCompletedActivateFavoriteCommands;
    private ArrayList<AudioControllerItem> mTimedOutActivateFavoriteCommands;

    private ArrayList<RemoteTemperatureSensorItem> mCompletedRemoteTemperatureSensorItemCommands;
    private ArrayList<RemoteTemperatureSensorItem> mTimedOutRemoteTemperatureSensorItemCommands;

    private ArrayList<SensorStatusItem> mCompletedBypassSensorCommands;
    private ArrayList<SensorStatusItem> mTimedOutBypassSensorCommands;

    /**
     * This list is a single list with no timed-out counterpart, unlike the command lists around
     * it.
     */
    private ArrayList<HomeViewDataItem> mUpdatedHomeViewDeviceData;

    private ArrayList<SystemReminderItem> mCompletedSystemReminderCommands;
    private ArrayList<SystemReminderItem> mTimedOutSystemReminderCommands;

    private ArrayList<ShadeItem> mCompletedShadeCommands;
    private ArrayList<ShadeItem> mTimedOutShadeCommands;

    private ArrayList<WaterMeterValveItem> mCompletedWaterUsageUpdateCommands;

    /**
     * The field names say "Cancelable", but the accessors for these two fields are named
     * getCompletedCancelVerifyAlarmCommands and getTimedOutCancelVerifyAlarmCommands. Search by
     * the accessor name when tracing callers.
     */
    private ArrayList<CancelableAlarm> mCompletedCancelableVerifyAlarmCommands;
    private ArrayList<CancelableAlarm> mTimedOutCancelableVerifyAlarmCommands;

    /**
     * This is a second pair of buzz-open reader lists, separate from
     * mCompletedBuzzOpenReaderCommands and mTimedOutBuzzOpenReaderCommands. Results for one pair
     * never appear in the other through this class.
     */
    private ArrayList<ReaderItem> mCompletedButterflyMXBuzzOpenReaderCommands;
    private ArrayList<ReaderItem> mTimedOutButterflyMXBuzzOpenReaderCommands;

    /**
     * This field defaults to false when never set, the same as mHasPendingCommands.
     */
    private boolean mShouldShowReviewPrompt;

    /**
     * Get the completed bypass sensor commands.
     * @return ArrayList of SensorStatusItems.
     */
    public ArrayList<SensorStatusItem> getCompletedBypassSensorCommands() {
        // The getter returns the stored list itself, not a copy. Adding to or removing from the
        // result changes what every later caller of this getter sees.
        return mCompletedBypassSensorCommands;
    }

    /**
     * Set the completed bypass sensor commands.
     * @param mCompletedBypassSensorCommands ArrayList of SensorStatusItems.
     */
    public void setCompletedBypassSensorCommands(
        ArrayList<SensorStatusItem> mCompletedBypassSensorCommands) {
        // The setter stores the caller's reference without copying it. Later changes the caller
        // makes to that list show through this response. Passing null clears the value back to the
        // unset state.
        this.mCompletedBypassSensorCommands = mCompletedBypassSensorCommands;
    }

    /**
     * Get the timed out bypass sensor commands.
     * @return ArrayList of SensorStatusItems.
     */
    public ArrayList<SensorStatusItem> getTimedOutBypassSensorCommands() {
        // The getter returns null if setTimedOutBypassSensorCommands was never called.
        return mTimedOutBypassSensorCommands;
    }

    /**
     * Set the timed out bypass sensor commands.
     * @param mTimedOutBypassSensorCommands ArrayList of SensorStatusItems to set.
     */
    public void setTimedOutBypassSensorCommands(
        ArrayList<SensorStatusItem> mTimedOutBypassSensorCommands) {
        this.mTimedOutBypassSensorCommands = mTimedOutBypassSensorCommands;
    }

    /**
     * Get if the response has pending commands.
     * @return boolean.
     */
    public boolean hasPendingCommands() {
        // The getter only reports the stored flag. It is not derived from whether any of the list
        // fields are non-empty.
        return mHasPendingCommands;
    }

    /**
     * Set if the response has pending commands.
     * @param mHasPendingCommands boolean.
     */
    public void setHasPendingCommands(boolean mHasPendingCommands) {
        this.mHasPendingCommands = mHasPendingCommands;
    }

    /**
     * Get the completed lock commands.
     * @return ArrayList of LockItems.
     */
    public ArrayList<LockItem> getCompletedLockCommands() {
        // The getter returns null until setCompletedLockCommands is called. The returned list is
        // the same instance that was passed to the setter.
        return mCompletedLockCommands;
    }

    /**
     * Set the completed lock commands.
     * @param completedLockCommands ArrayList of LockItems to set.
     */
    public void setCompletedLockCommands(ArrayList<LockItem> completedLockCommands) {
        // The setter keeps a reference to the argument, so the list should not be reused or
        // cleared by the code that built it.
        mCompletedLockCommands = completedLockCommands;
    }

    /**
     * Get the timed out lock commands.
     * @return ArrayList of LockItems.
     */
    public ArrayList<LockItem> getTimedOutLockCommands() {
        // The getter returns null when no timed-out lock commands were set. Callers should not
        // treat null as a parse failure.
        return mTimedOutLockCommands;
    }

    /**
     * Set the timed out lock commands.
     * @param timedOutLockCommands ArrayList of LockItems to set.
     */
    public void setTimedOutLockCommands(ArrayList<LockItem> timedOutLockCommands) {
        mTimedOutLockCommands = timedOutLockCommands;
    }

    /**
     * Gets the completed initialize all irrigation controller commands.
     * @return ArrayList of IrrigationControllerItems.
     */
    public ArrayList<IrrigationControllerItem> getCompletedInitializeAllIrrigationControllersCommands() {
        // The getter hands back the stored list, which may be null, and shares it with other
        // callers.
        return mCompletedInitializeAllIrrigationControllersCommands;
    }

    /**
     * Sets the completed initialize all irrigation controller commands.
     * @param completedInitializeAllIrrigationControllersCommands ArrayList of IrrigationControllerItems.
     */
    public void setCompletedInitializeAllIrrigationControllersCommands(
            ArrayList<IrrigationControllerItem> completedInitializeAllIrrigationControllersCommands) {
        mCompletedInitializeAllIrrigationControllersCommands = completedInitializeAllIrrigationControllersCommands;
    }

    /**
     * Gets the timed out irrigation controller existence check polling responses.
     * @return ArrayList of TimedOutExistenceCheckPollingResponses.
     */
    public ArrayList<TimedOutExistenceCheckPollingResponse> getTimedOutIrrigationExistenceCheckPollingResponses() {
        // Elements of this list are TimedOutExistenceCheckPollingResponse, so code that also walks
        // the completed irrigation list needs a separate loop or type check.
        return mTimedOutIrrigationExistenceCheckPollingResponses;
    }

    /**
     * Sets the timed out irrigation controller existence check polling responses.
     * @param timedOutIrrigationExistenceCheckPollingResponses ArrayList of TimedOutExistenceCheckPollingResponses.
     */
    public void setTimedOutIrrigationExistenceCheckPollingResponses(ArrayList<TimedOutExistenceCheckPollingResponse> timedOutIrrigationExistenceCheckPollingResponses) {
        // The setter stores the given reference directly, and null is accepted.
        mTimedOutIrrigationExistenceCheckPollingResponses = timedOutIrrigationExistenceCheckPollingResponses;
    }

    /**
     * Gets the completed turn on/off irrigation controller commands.
     * @return ArrayList of IrrigationControllerItems.
     */
    public ArrayList<IrrigationControllerItem> getCompletedTurnOnOffIrrigationControllerCommands() {
        return mCompletedTurnOnOffIrrigationControllerCommands;
    }

    /**
     * Sets the completed turn on/off irrigation controller commands.
     * @param completedTurnOnOffIrrigationControllerCommands ArrayList of IrrigationControllerItems.
     */
    public void setCompletedTurnOnOffIrrigationControllerCommands(ArrayList<IrrigationControllerItem> completedTurnOnOffIrrigationControllerCommands) {
        // The setter shares this list with the caller, so it makes no defensive copy.
        mCompletedTurnOnOffIrrigationControllerCommands = completedTurnOnOffIrrigationControllerCommands;
    }

    /**
     * Gets the timed out turn on/off irrigation controller commands.
     * @return ArrayList of IrrigationControllerItems.
     */
    public ArrayList<IrrigationControllerItem> getTimedOutTurnOnOffIrrigationControllerCommands() {
        return mTimedOutTurnOnOffIrrigationControllerCommands;
    }

    /**
     * Sets the timed out turn on/off irrigation controller commands.
     * @param timedOutTurnOnOffIrrigationControllerCommands ArrayList of IrrigationControllerItems.
     */
    public void setTimedOutTurnOnOffIrrigationControllerCommands(ArrayList<IrrigationControllerItem> timedOutTurnOnOffIrrigationControllerCommands) {
        mTimedOutTurnOnOffIrrigationControllerCommands = timedOutTurnOnOffIrrigationControllerCommands;
    }

    /**
     * Gets the completed set irrigation rain delay commands.
     * @return ArrayList of IrrigationControllerItems.
     */
    public ArrayList<IrrigationControllerItem> getCompletedSetIrrigationRainDelayCommands() {
        return mCompletedSetIrrigationRainDelayCommands;
    }

    /**
     * Sets the completed set irrigation rain delay commands.
     * @param completedSetIrrigationRainDelayCommands ArrayList of IrrigationControllerItems.
     */
    public void setCompletedSetIrrigationRainDelayCommands(ArrayList<IrrigationControllerItem> completedSetIrrigationRainDelayCommands) {
        mCompletedSetIrrigationRainDelayCommands = completedSetIrrigationRainDelayCommands;
    }

    /**
     * Gets the timed out set irrigation rain delay commands.
     * @return ArrayList of IrrigationControllerItems.
     */
    public ArrayList<IrrigationControllerItem> getTimedOutSetIrrigationRainDelayCommands() {
        return mTimedOutSetIrrigationRainDelayCommands;
    }

    /**
     * Sets the timed out set irrigation rain delay commands.
     * @param timedOutSetIrrigationRainDelayCommands ArrayList of IrrigationControllerItems.
     */
    public void setTimedOutSetIrrigationRainDelayCommands(ArrayList<IrrigationControllerItem> timedOutSetIrrigationRainDelayCommands) {
        mTimedOutSetIrrigationRainDelayCommands = timedOutSetIrrigationRainDelayCommands;
    }

    /**
     * Gets the completed stop irrigation watering commands.
     * @return ArrayList of IrrigationControllerItems.
     */
    public ArrayList<IrrigationControllerItem> getCompletedStopIrrigationWateringCommands() {
        // Pairs with getTimedOutStopIrrigationWateringCommands. The class holds no rule that an
        // item in one is absent from the other.
        return mCompletedStopIrrigationWateringCommands;
    }

    /**
     * Sets the completed stop watering commands.
     * @param completedStopIrrigationWateringCommands ArrayList of IrrigationControllerItems.
     */
    public void setCompletedStopIrrigationWateringCommands(ArrayList<IrrigationControllerItem> completedStopIrrigationWateringCommands) {
        mCompletedStopIrrigationWateringCommands = completedStopIrrigationWateringCommands;
    }

    /**
     * Gets the timed out stop watering commands.
     * @return ArrayList of IrrigationControllerItems.
     */
    public ArrayList<IrrigationControllerItem> getTimedOutStopIrrigationWateringCommands() {
        return mTimedOutStopIrrigationWateringCommands;
    }

    /**
     * Sets the timed out stop watering commands.
     * @param timedOutStopIrrigationWateringCommands ArrayList of IrrigationControllerItems.
     */
    public void setTimedOutStopIrrigationWateringCommands(ArrayList<IrrigationControllerItem> timedOutStopIrrigationWateringCommands) {
        mTimedOutStopIrrigationWateringCommands = timedOutStopIrrigationWateringCommands;
    }

    /**
     * Gets the completed turn on irrigation zone commands.
     * @return ArrayList of IrrigationControllerItems.
     */
    public ArrayList<IrrigationControllerItem> getCompletedTurnOnIrrigationZonesCommands() {
        return mCompletedTurnOnIrrigationZonesCommands;
    }

    /**
     * Sets the completed turn on irrigation zone commands.
     * @param completedTurnOnIrrigationZoneCommands ArrayList of IrrigationControllerItems.
     */
    public void setCompletedTurnOnIrrigationZonesCommands(ArrayList<IrrigationControllerItem> completedTurnOnIrrigationZoneCommands) {
        mCompletedTurnOnIrrigationZonesCommands = completedTurnOnIrrigationZoneCommands;
    }

    /**
     * Gets the timed out turn on irrigation zone commands.
     * @return ArrayList of IrrigationControllerItems.
     */
    public ArrayList<IrrigationControllerItem> getTimedOutTurnOnIrrigationZonesCommands() {
        return mTimedOutTurnOnIrrigationZonesCommands;
    }

    /**
     * Sets the timed out turn on irrigation zone commands.
     * @param timedOutTurnOnIrrigationZoneCommands ArrayList of IrrigationControllerItems.
     */
    public void setTimedOutTurnOnIrrigationZonesCommands(ArrayList<IrrigationControllerItem> timedOutTurnOnIrrigationZoneCommands) {
        mTimedOutTurnOnIrrigationZonesCommands = timedOutTurnOnIrrigationZoneCommands;
    }

    /**
     * Gets the completed start irrigation schedule commands.
     * @return ArrayList of IrrigationControllerItems objects.
     */
    public ArrayList<IrrigationControllerItem> getCompletedStartIrrigationScheduleCommands() {
        return mCompletedStartIrrigationScheduleCommands;
    }

    /**
     * Sets the completed start irrigation schedule commands.
     * @param completedStartIrrigationScheduleCommands ArrayList of IrrigationControllerItems objects.
     */
    public void setCompletedStartIrrigationScheduleCommands(ArrayList<IrrigationControllerItem> completedStartIrrigationScheduleCommands) {
        mCompletedStartIrrigationScheduleCommands = completedStartIrrigationScheduleCommands;
    }

    /**
     * Gets the timed out start irrigation schedule commands.
     * @return ArrayList of IrrigationControllerItems objects.
     */
    public ArrayList<IrrigationControllerItem> getTimedOutStartIrrigationScheduleCommands() {
        return mTimedOutStartIrrigationScheduleCommands;
    }

    /**
     * Sets the timed out start irrigation schedule commands.
     * @param timedOutStartIrrigationScheduleCommands ArrayList of IrrigationControllerItems objects.
     */
    public void setTimedOutStartIrrigationScheduleCommands(ArrayList<IrrigationControllerItem> timedOutStartIrrigationScheduleCommands) {
        mTimedOutStartIrrigationScheduleCommands = timedOutStartIrrigationScheduleCommands;
    }

    /**
     * Gets the completed thermostat commands.
     * @return ArrayList of ThermostatItems.
     */
    public ArrayList<ThermostatItem> getCompletedThermostatCommands() {
        // The getter returns the shared list, or null if unset.
        return mCompletedThermostatCommands;
    }

    /**
     * Sets the completed thermostat commands.
     * @param completedThermostatCommands ArrayList of ThermostatItems.
     */
    public void setCompletedThermostatCommands(ArrayList<ThermostatItem> completedThermostatCommands) {
        mCompletedThermostatCommands = completedThermostatCommands;
    }

    /**
     * Gets the timed out thermostat commands.
     * @return ArrayList of ThermostatItems.
     */
    public ArrayList<ThermostatItem> getTimedOutThermostatCommands() {
        return mTimedOutThermostatCommands;
    }

    /**
     * Sets the timed out thermostat commands.
     * @param timedOutThermostatCommands ArrayList of ThermostatItems.
     */
    public void setTimedOutThermostatCommands(ArrayList<ThermostatItem> timedOutThermostatCommands) {
        mTimedOutThermostatCommands = timedOutThermostatCommands;
    }

    /**
     * Gets the completed thermostat ambient temperature update commands.
     * @return ArrayList of ThermostatItems.
     */
    public ArrayList<ThermostatItem> getCompletedThermostatAmbientTempUpdateCommands() {
        // Ambient temperature updates are kept apart from the general thermostat lists, so a
        // consumer of getCompletedThermostatCommands will not see them.
        return mCompletedThermostatAmbientTempUpdateCommands;
    }

    /**
     * Sets the completed thermostat ambient temperature update commands.
     * @param completedThermostatAmbientTempUpdateCommands ArrayList of ThermostatItems.
     */
    public void setCompletedThermostatAmbientTempUpdateCommands(ArrayList<ThermostatItem> completedThermostatAmbientTempUpdateCommands) {
        mCompletedThermostatAmbientTempUpdateCommands = completedThermostatAmbientTempUpdateCommands;
    }

    /**
     * Gets the timed out thermostat ambient temperature update commands.
     * @return ArrayList of ThermostatItems.
     */
    public ArrayList<ThermostatItem> getTimedOutThermostatAmbientTempUpdateCommands() {
        return mTimedOutThermostatAmbientTempUpdateCommands;
    }

    /**
     * Sets the timed out thermostat ambient temperature update commands.
     * @param timedOutThermostatAmbientTempUpdateCommands ArrayList of ThermostatItems.
     */
    public void setTimedOutThermostatAmbientTempUpdateCommands(ArrayList<ThermostatItem> timedOutThermostatAmbientTempUpdateCommands) {
        mTimedOutThermostatAmbientTempUpdateCommands = timedOutThermostatAmbientTempUpdateCommands;
    }

    /**
     * Gets the completed commands to arm the system.
     * @return ArrayList of ArmingStateItems.
     */
    public ArrayList<ArmingStateItem> getCompletedArmingCommands() {
        return mCompletedArmingCommands;
    }

    /**
     * Sets the completed commands to arm the system.
     * @param completedArmingCommands ArrayList of ArmingStateItems.
     */
    public void setCompletedArmingCommands(ArrayList<ArmingStateItem> completedArmingCommands) {
        mCompletedArmingCommands = completedArmingCommands;
    }

    /**
     * Gets the timed out arm system commands.
     * @return ArrayList of ArmingStateItems.
     */
    public ArrayList<ArmingStateItem> getTimedOutArmingCommands() {
        return mTimedOutArmingCommands;
    }

    /**
     * Sets the timed out arm system commands.
     * @param timedOutArmingCommands ArrayList of ArmingStateItems.
     */
    public void setTimedOutArmingCommands(ArrayList<ArmingStateItem> timedOutArmingCommands) {
        mTimedOutArmingCommands = timedOutArmingCommands;
    }

    /**
     * Gets the completed clear alarm for partition commands.
     * @return ArrayList of ArmingStateItems.
     */
    public ArrayList<ArmingStateItem> getCompletedClearAlarmsForPartitionCommands() {
        // Clear-alarm results reuse ArmingStateItem but live in their own lists, separate from the
        // arming command lists.
        return mCompletedClearAlarmsForPartitionCommands;
    }

    /**
     * Sets the completed clear alarm commands.
     * @param completedClearAlarmsForPartitionCommands ArrayList of ArmingStateItems.
     */
    public void setCompletedClearAlarmsForPartitionCommands(ArrayList<ArmingStateItem> completedClearAlarmsForPartitionCommands) {
        mCompletedClearAlarmsForPartitionCommands = completedClearAlarmsForPartitionCommands;
    }

    /**
     * Gets the timed out clear alarm for partition commands.
     * @return ArrayList of ArmingStateItems.
     */
    public ArrayList<ArmingStateItem> getTimedOutClearAlarmsForPartitionCommands() {
        return mTimedOutClearAlarmsForPartitionCommands;
    }

    /**
     * Sets the timed out clear alarm for partition commands.
     * @param timedOutClearAlarmsForPartitionCommands ArrayList of ArmingStateItems.
     */
    public void setTimedOutClearAlarmsForPartitionCommands(ArrayList<ArmingStateItem> timedOutClearAlarmsForPartitionCommands) {
        mTimedOutClearAlarmsForPartitionCommands = timedOutClearAlarmsForPartitionCommands;
    }

    /**
     * Gets the completed garage commands.
     * @return ArrayList of GarageDoorItems.
     */
    public ArrayList<GarageDoorItem> getCompletedGarageCommands() {
        return mCompletedGarageCommands;
    }

    /**
     * Sets the completed garage commands.
     * @param completedGarageCommands ArrayList of GarageDoorItems.
     */
    public void setCompletedGarageCommands(ArrayList<GarageDoorItem> completedGarageCommands) {
        mCompletedGarageCommands = completedGarageCommands;
    }

    /**
     * Gets the timed out garage commands.
     * @return ArrayList of GarageDoorItems.
     */
    public ArrayList<GarageDoorItem> getTimedOutGarageCommands() {
        return mTimedOutGarageCommands;
    }

    /**
     * Sets the timed out garage commands.
     * @param timedOutGarageCommands ArrayList of GarageDoorItems.
     */
    public void setTimedOutGarageCommands(ArrayList<GarageDoorItem> timedOutGarageCommands) {
        mTimedOutGarageCommands = timedOutGarageCommands;
    }

    /**
     * Sets the timed out gate commands.
     * @param timedOutGateCommands ArrayList of GateItems.
     */
    public void setTimedOutGateCommands(ArrayList<GateItem> timedOutGateCommands) {
        mTimedOutGateCommands = timedOutGateCommands;
    }

    /**
     * Sets the completed gate commands.
     * @param completedGateCommands ArrayList of GateItems.
     */
    public void setCompletedGateCommands(ArrayList<GateItem> completedGateCommands) {
        mCompletedGateCommands = completedGateCommands;
    }

    /**
     * Gets the completed gate commands.
     * @return ArrayList of GateItems.
     */
    public ArrayList<GateItem> getCompletedGateCommands() {
        return mCompletedGateCommands;
    }

    /**
     * Gets the timed out gate commands.
     * @return ArrayList of GateItems.
     */
    public ArrayList<GateItem> getTimedOutGateCommands() {
        return mTimedOutGateCommands;
    }

    /**
     * Gets the completed water commands.
     * @return ArrayList of WaterMeterValveItems.
     */
    public ArrayList<WaterMeterValveItem> getCompletedWaterCommands() {
        return mCompletedWaterCommands;
    }

    /**
     * Sets the completed water commands.
     * @param completedWaterCommands ArrayList of WaterMeterValveItems.
     */
    public void setCompletedWaterCommands(ArrayList<WaterMeterValveItem> completedWaterCommands) {
        mCompletedWaterCommands = completedWaterCommands;
    }

    /**
     * Gets the timed out water commands.
     * @return ArrayList of WaterMeterValveItems.
     */
    public ArrayList<WaterMeterValveItem> getTimedOutWaterCommands() {
        return mTimedOutWaterCommands;
    }

    /**
     * Sets the timed out water commands.
     * @param timedOutWaterCommands ArrayList of WaterMeterValveItems.
     */
    public void setTimedOutWaterCommands(ArrayList<WaterMeterValveItem> timedOutWaterCommands) {
        mTimedOutWaterCommands = timedOutWaterCommands;
    }

    /**
     * Gets the timed out water usage update commands.
     * @return ArrayList of WaterMeterValveItems.
     */
    public ArrayList<WaterMeterValveItem> getTimedOutWaterUsageUpdateCommands() {
        // The completed counterpart of this list is exposed by
        // getCompletedWaterUsageUpdateCommands near the end of the class.
        return mTimedOutWaterUsageUpdateCommands;
    }

    /**
     * Sets the timed out water usage update commands.
     * @param timedOutWaterUsageUpdateCommands ArrayList of WaterMeterValveItems.
     */
    public void setTimedOutWaterUsageUpdateCommands(ArrayList<WaterMeterValveItem> timedOutWaterUsageUpdateCommands) {
        mTimedOutWaterUsageUpdateCommands = timedOutWaterUsageUpdateCommands;
    }

    /**
     * Gets the completed locate car commands.
     * @return ArrayList of CarItems.
     */
    public ArrayList<CarItem> getCompletedLocateCarCommands() {
        return mCompletedLocateCarCommands;
    }

    /**
     * Sets the completed locate car commands.
     * @param completedLocateCarCommands ArrayList of CarItems.
     */
    public void setCompletedLocateCarCommands(ArrayList<CarItem> completedLocateCarCommands) {
        mCompletedLocateCarCommands = completedLocateCarCommands;
    }

    /**
     * Gets the timed out locate car commands.
     * @return ArrayList of timed out CarItems.
     */
    public ArrayList<CarItem> getTimedOutLocateCarCommands() {
        return mTimedOutLocateCarCommands;
    }

    /**
     * Sets the timed out locate car commands.
     * @param timedOutLocateCarCommands ArrayList of timed out CarItems.
     */
    public void setTimedOutLocateCarCommands(ArrayList<CarItem> timedOutLocateCarCommands) {
        mTimedOutLocateCarCommands = timedOutLocateCarCommands;
    }

    /**
     * Gets the completed reader commands.
     * @return ArrayList of ReaderItems.
     */
    public ArrayList<ReaderItem> getCompletedReaderCommands() {
        return mCompletedReaderCommands;
    }

    /**
     * Sets the completed reader commands.
     * @param completedReaderCommands ArrayList of ReaderItems.
     */
    public void setCompletedReaderCommands(ArrayList<ReaderItem> completedReaderCommands) {
        mCompletedReaderCommands = completedReaderCommands;
    }

    /**
     * Gets the timed out reader commands.
     * @return ArrayList of timed out ReaderItems.
     */
    public ArrayList<ReaderItem> getTimedOutReaderCommands() {
        return mTimedOutReaderCommands;
    }

    /**
     * Sets the timed out reader commands.
     * @param timedOutReaderCommands ArrayList of timed out ReaderItems.
     */
    public void setTimedOutReaderCommands(ArrayList<ReaderItem> timedOutReaderCommands) {
        mTimedOutReaderCommands = timedOutReaderCommands;
    }

    /**
     * The getter returns the stored list or null. It is distinct from getCompletedReaderCommands
     * even though both hold ReaderItem.
     */
    public ArrayList<ReaderItem> getCompletedBuzzOpenReaderCommands() {
        return mCompletedBuzzOpenReaderCommands;
    }

    /**
     * The setter stores the reference as given, with no copy or null check.
     */
    public void setCompletedBuzzOpenReaderCommands(ArrayList<ReaderItem> completedBuzzOpenReaderCommands) {
        mCompletedBuzzOpenReaderCommands = completedBuzzOpenReaderCommands;
    }

    /**
     * The getter returns null until setTimedOutBuzzOpenReaderCommands is called.
     */
    public ArrayList<ReaderItem> getTimedOutBuzzOpenReaderCommands() {
        return mTimedOutBuzzOpenReaderCommands;
    }

    /**
     * The setter keeps the caller's list instance.
     */
    public void setTimedOutBuzzOpenReaderCommands(ArrayList<ReaderItem> timedOutBuzzOpenReaderCommands) {
        mTimedOutBuzzOpenReaderCommands = timedOutBuzzOpenReaderCommands;
    }

    /**
     * Gets the completed initialize audio controller commands.
     * @return ArrayList of AudioControllerItems.
     */
    public ArrayList<AudioControllerItem> getCompletedInitializeAudioControllerCommands() {
        return mCompletedInitializeAudioControllerCommands;
    }

    /**
     * Sets the completed initialize audio controller commands.
     * @param completedInitializeAudioControllerCommands ArrayList of AudioControllerItems.
     */
    public void setCompletedInitializeAudioControllerCommands(ArrayList<AudioControllerItem> completedInitializeAudioControllerCommands) {
        mCompletedInitializeAudioControllerCommands = completedInitializeAudioControllerCommands;
    }

    /**
     * Gets the timed out initialize audio controller commands.
     * @return ArrayList of TimedOutExistenceCheckPollingResponses.
     */
    public ArrayList<TimedOutExistenceCheckPollingResponse> getTimedOutInitializeAudioControllerCommands() {
        // This getter returns TimedOutExistenceCheckPollingResponse elements, not
        // AudioControllerItem, unlike every other audio timed-out getter.
        return mTimedOutInitializeAudioControllerCommands;
    }

    /**
     * Sets the timed out initialize audio controller commands.
     * @param timedOutInitializeAudioControllerCommands ArrayList of TimedOutExistenceCheckPollingResponses.
     */
    public void setTimedOutInitializeAudioControllerCommands(ArrayList<TimedOutExistenceCheckPollingResponse> timedOutInitializeAudioControllerCommands) {
        // The setter stores the reference directly, and null resets the value to unset.
        mTimedOutInitializeAudioControllerCommands = timedOutInitializeAudioControllerCommands;
    }

    /**
     * Gets the completed refresh audio controller commands.
     * @return ArrayList of AudioControllerItems.
     */
    public ArrayList<AudioControllerItem> getCompletedRefreshAudioControllerCommands() {
        return mCompletedRefreshAudioControllerCommands;
    }

    /**
     * Sets the completed refresh audio controller commands.
     * @param completedRefreshAudioControllerCommands ArrayList of AudioControllerItems.
     */
    public void setCompletedRefreshAudioControllerCommands(ArrayList<AudioControllerItem> completedRefreshAudioControllerCommands) {
        mCompletedRefreshAudioControllerCommands = completedRefreshAudioControllerCommands;
    }

    /**
     * Gets the timed out refresh audio controller commands.
     * @return ArrayList of AudioControllerItems.
     */
    public ArrayList<AudioControllerItem> getTimedOutRefreshAudioControllerCommands() {
        return mTimedOutRefreshAudioControllerCommands;
    }

    /**
     * Sets the timed out refresh audio controller commands.
     * @param timedOutRefreshAudioControllerCommands ArrayList of AudioControllerItems.
     */
    public void setTimedOutRefreshAudioControllerCommands(ArrayList<AudioControllerItem> timedOutRefreshAudioControllerCommands) {
        mTimedOutRefreshAudioControllerCommands = timedOutRefreshAudioControllerCommands;
    }

    /**
     * Gets the completed short polling audio controller commands.
     * @return ArrayList of AudioControllerItems.
     */
    public ArrayList<AudioControllerItem> getCompletedShortPollingAudioControllerCommands() {
        // Short-polling results are separate from the refresh lists, so a consumer of one pair
        // will not see items from the other.
        return mCompletedShortPollingAudioControllerCommands;
    }

    /**
     * Sets the completed short polling audio controller commands.
     * @param completedShortPollingAudioControllerCommands ArrayList of AudioControllerItems.
     */
    public void setCompletedShortPollingAudioControllerCommands(ArrayList<AudioControllerItem> completedShortPollingAudioControllerCommands) {
        mCompletedShortPollingAudioControllerCommands = completedShortPollingAudioControllerCommands;
    }

    /**
     * Gets the timed out short polling audio controller commands.
     * @return ArrayList of AudioControllerItems.
     */
    public ArrayList<AudioControllerItem> getTimedOutShortPollingAudioControllerCommands() {
        return mTimedOutShortPollingAudioControllerCommands;
    }

    /**
     * Sets the timed out short polling audio controller commands.
     * @param timedOutShortPollingAudioControllerCommands ArrayList of AudioControllerItems.
     */
    public void setTimedOutShortPollingAudioControllerCommands(ArrayList<AudioControllerItem> timedOutShortPollingAudioControllerCommands) {
        mTimedOutShortPollingAudioControllerCommands = timedOutShortPollingAudioControllerCommands;
    }

    /**
     * Gets the completed play/pause audio source commands.
     * @return ArrayList of AudioControllerItems.
     */
    public ArrayList<AudioControllerItem> getCompletedPlayPauseAudioSourceCommands() {
        return mCompletedPlayPauseAudioSourceCommands;
    }

    /**
     * Sets the completed play/pause audio source commands.
     * @param completedPlayPauseAudioSourceCommands ArrayList of AudioControllerItems.
     */
    public void setCompletedPlayPauseAudioSourceCommands(ArrayList<AudioControllerItem> completedPlayPauseAudioSourceCommands) {
        mCompletedPlayPauseAudioSourceCommands = completedPlayPauseAudioSourceCommands;
    }

    /**
     * Gets the timed out play/pause audio source commands.
     * @return ArrayList of AudioControllerItems.
     */
    public ArrayList<AudioControllerItem> getTimedOutPlayPauseAudioSourceCommands() {
        return mTimedOutPlayPauseAudioSourceCommands;
    }

    /**
     * Sets the timed out play/pause audio source commands.
     * @param timedOutPlayPauseAudioSourceCommands ArrayList of AudioControllerItems.
     */
    public void setTimedOutPlayPauseAudioSourceCommands(ArrayList<AudioControllerItem> timedOutPlayPauseAudioSourceCommands) {
        mTimedOutPlayPauseAudioSourceCommands = timedOutPlayPauseAudioSourceCommands;
    }

    /**
     * Gets the completed volume audio zone commands.
     * @return ArrayList of AudioControllerItems.
     */
    public ArrayList<AudioControllerItem> getCompletedVolumeZoneCommands() {
        return mCompletedVolumeZoneCommands;
    }

    /**
     * Sets the completed volume audio zone commands.
     * @param completedVolumeZoneCommands ArrayList of AudioControllerItems.
     */
    public void setCompletedVolumeZoneCommands(ArrayList<AudioControllerItem> completedVolumeZoneCommands) {
        mCompletedVolumeZoneCommands = completedVolumeZoneCommands;
    }

    /**
     * Gets the timed out volume audio zone commands.
     * @return ArrayList of AudioControllerItems.
     */
    public ArrayList<AudioControllerItem> getTimedOutVolumeZoneCommands() {
        return mTimedOutVolumeZoneCommands;
    }

    /**
     * Sets the timed out volume audio zone commands.
     * @param timedOutVolumeZoneCommands ArrayList of AudioControllerItems.
     */
    public void setTimedOutVolumeZoneCommands(ArrayList<AudioControllerItem> timedOutVolumeZoneCommands) {
        mTimedOutVolumeZoneCommands = timedOutVolumeZoneCommands;
    }

    /**
     * Gets the completed mute/unmute audio zone commands.
     * @return ArrayList of AudioControllerItems.
     */
    public ArrayList<AudioControllerItem> getCompletedMuteUnmuteZoneCommands() {
        return mCompletedMuteUnmuteZoneCommands;
    }

    /**
     * Sets the completed mute/unmute audio zone commands.
     * @param completedMuteUnmuteZoneCommands ArrayList of AudioControllerItems.
     */
    public void setCompletedMuteUnmuteZoneCommands(ArrayList<AudioControllerItem> completedMuteUnmuteZoneCommands) {
        mCompletedMuteUnmuteZoneCommands = completedMuteUnmuteZoneCommands;
    }

    /**
     * Gets the timed out mute/unmute audio zone commands.
     * @return ArrayList of AudioControllerItems.
     */
    public ArrayList<AudioControllerItem> getTimedOutMuteUnmuteZoneCommands() {
        return mTimedOutMuteUnmuteZoneCommands;
    }

    /**
     * Sets the timed out mute/unmute audio zone commands.
     * @param timedOutMuteUnmuteZoneCommands ArrayList of AudioControllerItems.
     */
    public void setTimedOutMuteUnmuteZoneCommands(ArrayList<AudioControllerItem> timedOutMuteUnmuteZoneCommands) {
        mTimedOutMuteUnmuteZoneCommands = timedOutMuteUnmuteZoneCommands;
    }

    /**
     * Gets the completed change audio source commands.
     * @return ArrayList of AudioControllerItems.
     */
    public ArrayList<AudioControllerItem> getCompletedChangeAudioSourceCommands() {
        return mCompletedChangeAudioSourceCommands;
    }

    /**
     * Sets the completed change audio source commands.
     * @param completedChangeAudioSourceCommands ArrayList of AudioControllerItems.
     */
    public void setCompletedChangeAudioSourceCommands(ArrayList<AudioControllerItem> completedChangeAudioSourceCommands) {
        mCompletedChangeAudioSourceCommands = completedChangeAudioSourceCommands;
    }

    /**
     * Gets the timed out change audio source commands.
     * @return ArrayList of AudioControllerItems.
     */
    public ArrayList<AudioControllerItem> getTimedOutChangeAudioSourceCommands() {
        return mTimedOutChangeAudioSourceCommands;
    }

    /**
     * Sets the timed out change audio source commands.
     * @param timedOutChangeAudioSourceCommands ArrayList of AudioControllerItems.
     */
    public void setTimedOutChangeAudioSourceCommands(ArrayList<AudioControllerItem> timedOutChangeAudioSourceCommands) {
        mTimedOutChangeAudioSourceCommands = timedOutChangeAudioSourceCommands;
    }

    /**
     * Gets the completed activate favorite commands.
     * @return ArrayList of AudioControllerItems.
     */
    public ArrayList<AudioControllerItem> getCompletedActivateFavoriteCommands() {
        return mCompletedActivateFavoriteCommands;
    }

    /**
     * Sets the completed activate favorite commands.
     * @param completedActivateFavoriteCommands ArrayList of AudioControllerItems.
     */
    public void setCompletedActivateFavoriteCommands(ArrayList<AudioControllerItem> completedActivateFavoriteCommands) {
        mCompletedActivateFavoriteCommands = completedActivateFavoriteCommands;
    }

    /**
     * Gets the timed out activate favorite commands.
     * @return ArrayList of AudioControllerItems.
     */
    public ArrayList<AudioControllerItem> getTimedOutActivateFavoriteCommands() {
        return mTimedOutActivateFavoriteCommands;
    }

    /**
     * Sets the timed out activate favorite commands.
     * @param timedOutActivateFavoriteCommands ArrayList of AudioControllerItems.
     */
    public void setTimedOutActivateFavoriteCommands(ArrayList<AudioControllerItem> timedOutActivateFavoriteCommands) {
        mTimedOutActivateFavoriteCommands = timedOutActivateFavoriteCommands;
    }

    /**
     * Get the completed cancelable verify alarm commands.
     * @return ArrayList of CancelableAlarms.
     */
    public ArrayList<CancelableAlarm> getCompletedCancelVerifyAlarmCommands() {
        // The getter name uses "CancelVerify" while the field is
        // mCompletedCancelableVerifyAlarmCommands. It returns that field directly.
        return mCompletedCancelableVerifyAlarmCommands;
    }

    /**
     * Set the completed cancelable verify alarm commands.
     * @param completedCancelableVerifyAlarmCommands ArrayList of CancelableAlarms.
     */
    public void setCompletedCancelVerifyAlarmCommands(
        ArrayList<CancelableAlarm> completedCancelableVerifyAlarmCommands) {
        mCompletedCancelableVerifyAlarmCommands = completedCancelableVerifyAlarmCommands;
    }

    /**
     * Get the timed out cancelable verify alarm commands.
     * @return ArrayList of CancelableAlarms.
     */
    public ArrayList<CancelableAlarm> getTimedOutCancelVerifyAlarmCommands() {
        // The getter returns the shared timed-out cancelable alarm list, or null if unset.
        return mTimedOutCancelableVerifyAlarmCommands;
    }

    /**
     * Set the timed out cancelable verify alarm commands.
     * @param timedOutCancelableVerifyAlarmCommands ArrayList of CancelableAlarms.
     */
    public void setTimedOutCancelVerifyAlarmCommands(
        ArrayList<CancelableAlarm> timedOutCancelableVerifyAlarmCommands) {
        mTimedOutCancelableVerifyAlarmCommands = timedOutCancelableVerifyAlarmCommands;
    }

    /**
     * The getter returns the stored list itself, and null if never set.
     */
    public ArrayList<RemoteTemperatureSensorItem> getCompletedRemoteTemperatureSensorItemCommands() {
        return mCompletedRemoteTemperatureSensorItemCommands;
    }

    /**
     * The parameter shadows the field, so the "this." qualifier is what makes the assignment reach
     * the field. Dropping it would leave the field null.
     */
    public void setCompletedRemoteTemperatureSensorItemCommands(ArrayList<RemoteTemperatureSensorItem> mCompletedRemoteTemperatureSensorItemCommands) {
        this.mCompletedRemoteTemperatureSensorItemCommands = mCompletedRemoteTemperatureSensorItemCommands;
    }

    public ArrayList<RemoteTemperatureSensorItem> getTimedOutRemoteTemperatureSensorItemCommands() {
        return mTimedOutRemoteTemperatureSensorItemCommands;
    }

    /**
     * As above, "this." is required because the parameter name equals the field name.
     */
    public void setTimedOutRemoteTemperatureSensorItemCommands(ArrayList<RemoteTemperatureSensorItem> mTimedOutRemoteTemperatureSensorItemCommands) {
        this.mTimedOutRemoteTemperatureSensorItemCommands = mTimedOutRemoteTemperatureSensorItemCommands;
    }

    /**
     * Home view data has no completed or timed-out split. This one list is returned as stored,
     * possibly null.
     */
    public ArrayList<HomeViewDataItem> getUpdatedHomeViewDeviceData() {
        return mUpdatedHomeViewDeviceData;
    }

    /**
     * The parameter shadows the field, so "this." is needed for the assignment to take effect.
     */
    public void setUpdatedHomeViewDeviceData(ArrayList<HomeViewDataItem> mUpdatedHomeViewDeviceData) {
        this.mUpdatedHomeViewDeviceData = mUpdatedHomeViewDeviceData;
    }

    /**
     * Get the completed system reminder commands.
     * @return Array List of completed System Reminder Items
     */
    public ArrayList<SystemReminderItem> getCompletedSystemReminderCommands() {
        return mCompletedSystemReminderCommands;
    }

    /**
     * Set the completed system reminder commands.
     * @param completedSystemReminderCommands ArrayList of completed System Reminder Items
     */
    public void setCompletedSystemReminderCommands(ArrayList<SystemReminderItem> completedSystemReminderCommands) {
        mCompletedSystemReminderCommands = completedSystemReminderCommands;
    }

    /**
     * Gets the timed out system reminder commands.
     * @return Array List of timed out system reminder items
     */
    public ArrayList<SystemReminderItem> getTimedOutSystemReminderCommands() {
        return mTimedOutSystemReminderCommands;
    }

    /**
     * Sets the timed out system reminder commands.
     * @param timedOutSystemReminderCommands ArrayList of timed out system reminder items
     */
    public void setTimedOutSystemReminderCommands(ArrayList<SystemReminderItem> timedOutSystemReminderCommands) {
        mTimedOutSystemReminderCommands = timedOutSystemReminderCommands;
    }

    public ArrayList<ShadeItem> getCompletedShadeCommands() {
        return mCompletedShadeCommands;
    }

    /**
     * The parameter shadows the field, so "this." is what stores the value.
     */
    public void setCompletedShadeCommands(ArrayList<ShadeItem> mCompletedShadeCommands) {
        this.mCompletedShadeCommands = mCompletedShadeCommands;
    }

    public ArrayList<ShadeItem> getTimedOutShadeCommands() {
        return mTimedOutShadeCommands;
    }

    /**
     * The parameter shadows the field, so "this." is what stores the value.
     */
    public void setTimedOutShadeCommands(ArrayList<ShadeItem> mTimedOutShadeCommands) {
        this.mTimedOutShadeCommands = mTimedOutShadeCommands;
    }


    /**
     * Get the completed water usage update command responses.
     * @return ArrayList of items that have completed for water usage update.
     */
    public ArrayList<WaterMeterValveItem> getCompletedWaterUsageUpdateCommands() {
        // Pairs with getTimedOutWaterUsageUpdateCommands declared earlier. Both hold
        // WaterMeterValveItem.
        return mCompletedWaterUsageUpdateCommands;
    }

    /**
     * Set the completed water usage update command responses.
     * @param completedWaterUsageUpdateCommands ArrayList of items that have completed for water usage update.
     */
    public void setCompletedWaterUsageUpdateCommands(ArrayList<WaterMeterValveItem> completedWaterUsageUpdateCommands) {
        mCompletedWaterUsageUpdateCommands = completedWaterUsageUpdateCommands;
    }

    /**
     * The getter returns false unless setShouldShowReviewPrompt(true) was called.
     */
    public boolean shouldShowReviewPrompt() {
        return mShouldShowReviewPrompt;
    }

    public void setShouldShowReviewPrompt(boolean shouldShowReviewPrompt) {
        this.mShouldShowReviewPrompt = shouldShowReviewPrompt;
    }

    /**
     * This is the second buzz-open reader pair. Its items are kept apart from
     * getCompletedBuzzOpenReaderCommands even though both hold ReaderItem.
     */
    public ArrayList<ReaderItem> getCompletedButterflyMXBuzzOpenReaderCommands() {
        return mCompletedButterflyMXBuzzOpenReaderCommands;
    }

    /**
     * The setter stores the caller's reference, and null is accepted.
     */
    public void setCompletedButterflyMXBuzzOpenReaderCommands(ArrayList<ReaderItem> completedButterflyMXBuzzOpenReaderCommands) {
        mCompletedButterflyMXBuzzOpenReaderCommands = completedButterflyMXBuzzOpenReaderCommands;
    }

    /**
     * The getter returns null until the matching setter is called.
     */
    public ArrayList<ReaderItem> getTimedOutButterflyMXBuzzOpenReaderCommands() {
        return mTimedOutButterflyMXBuzzOpenReaderCommands;
    }

    /**
     * The setter keeps the given list instance without copying.
     */
    public void setTimedOutButterflyMXBuzzOpenReaderCommands(ArrayList<ReaderItem> timedOutButterflyMXBuzzOpenReaderCommands) {
        mTimedOutButterflyMXBuzzOpenReaderCommands = timedOutButterflyMXBuzzOpenReaderCommands;
    }
}
