/*
 * Carries a thermostat's settings: device id, units, combo logic, fan-on control, humidity support
 * flags, humidify and dehumidify setpoints with their ranges and enabled flags, and a list of
 * configurable settings. Setting the configuration list also builds a map from setting id to item,
 * and the list and the map share the same item objects. Every other field is a plain value with a
 * getter and a setter. The humidity values are stored as given, with no checks against one
 * another.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

import java.util.ArrayList;
import java.util.HashMap;

public class ThermostatSettingsItem {
    private ArrayList<ThermostatSettingsConfigurationItem> mThermostatSettingsConfigurationList;
    /**
     * Null until setThermostatSettingsConfigurationList runs, and it is not updated when the list
     * is changed later.
     */
    private HashMap<Integer, ThermostatSettingsConfigurationItem> mThermostatSettingsConfigurationMap;
    private int mDeviceId;
    private int mTemperatureUnits;
    private int mComboLogic;
    private int mEnableFanOnControl;
    /**
     * Humidify and dehumidify setpoints are stored as given, with no check against the min and max
     * fields below.
     */
    private int mHumidifySetpoint;
    private int mDehumidifySetpoint;
    private boolean mHumidityControlEnabled;
    private boolean mSupportsDehumidifierMode;
    private boolean mSupportsHumidifierMode;
    private boolean mUsesAcDehumidifer;
    private boolean mSupportsHumidityControl;

    private int mMinDehumidifySetpoint;
    private int mMaxDehumidifySetpoint;
    private int mMinHumidifySetpoint;
    private int mMaxHumidifySetpoint;

    /**
     * Kept separately from mHumidityControlEnabled, so the control flag and each setpoint flag can
     * differ.
     */
    private boolean mHumidifySetpointEnabled;
    private boolean mDehumidifySetpointEnabled;

    /**
     * Returns the list exactly as set, or null if no list has been set yet.
     */
    public ArrayList<ThermostatSettingsConfigurationItem> getThermostatSettingsConfigurationList() {
        return mThermostatSettingsConfigurationList;
    }

    /**
     * Replaces both the list and the map on each call. With duplicate setting ids the later item
     * wins in the map, while the list keeps both. A null list throws NullPointerException in the
     * loop.
     */
    public void setThermostatSettingsConfigurationList(ArrayList<ThermostatSettingsConfigurationItem> thermostatSettingsConfigurationItemList) {
        mThermostatSettingsConfigurationList = thermostatSettingsConfigurationItemList;
        mThermostatSettingsConfigurationMap = new HashMap<>();
        for (ThermostatSettingsConfigurationItem item : mThermostatSettingsConfigurationList) {
            mThermostatSettingsConfigurationMap.put(item.getSettingID(), item);
        }
    }

    /**
     * Returns the live map, so changes made through it affect this object, and it is null before
     * the list is set.
     */
    public HashMap<Integer, ThermostatSettingsConfigurationItem> getThermostatSettingsConfigurationMap() {
        return mThermostatSettingsConfigurationMap;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    public int getTemperatureUnits() {
        return mTemperatureUnits;
    }

    public void setTemperatureUnits(int temperatureUnits) {
        mTemperatureUnits = temperatureUnits;
    }

    public int getComboLogic() {
        return mComboLogic;
    }

    public void setComboLogic(int comboLogic) {
        mComboLogic = comboLogic;
    }

    public int getEnableFanOnControl() {
        return mEnableFanOnControl;
    }

    public void setEnableFanOnControl(int enableFanOnControl) {
        mEnableFanOnControl = enableFanOnControl;
    }

    public int getHumidifySetpoint() {
        return mHumidifySetpoint;
    }

    public void setHumidifySetpoint(int humidifySetpoint) {
        mHumidifySetpoint = humidifySetpoint;
    }

    public boolean getHumidityControlEnabled() {
        return mHumidityControlEnabled;
    }

    public void setHumidityControlEnabled(boolean humidityEnabled) {
        mHumidityControlEnabled = humidityEnabled;
    }

    public int getDehumidifySetpoint() {
        return mDehumidifySetpoint;
    }

    public void setDehumidifySetpoint(int dehumidifySetpoint) {
        mDehumidifySetpoint = dehumidifySetpoint;
    }

    public boolean getSupportsDehumidifierMode() {
        return mSupportsDehumidifierMode;
    }

    public void setSupportsDehumidifierMode(boolean supportsDehumidifierMode) {
        mSupportsDehumidifierMode = supportsDehumidifierMode;
    }

    public boolean getSupportsHumidifierMode() {
        return mSupportsHumidifierMode;
    }

    public void setSupportsHumidifierMode(boolean supportsHumidifierMode) {
        mSupportsHumidifierMode = supportsHumidifierMode;
    }

    public boolean getSupportsHumidityControl() {
        return mSupportsHumidityControl;
    }

    public void setSupportsHumidityControl(boolean supportsHumidityControl) {
        mSupportsHumidityControl = supportsHumidityControl;
    }

    public void setSupportsLocalDisplayLocking(boolean supportsDisplayLocking) {
        // no op default
    }

    public boolean usesAcDehumidifier() {
        return mUsesAcDehumidifer;
    }

    /**
     * Sets the field that usesAcDehumidifier returns; the getter and the setter share no other
     * state.
     */
    public void setUsesAcDehumidifier(boolean usesAcDehumidifier) {
        mUsesAcDehumidifer = usesAcDehumidifier;
    }

    public int getMinDehumidifySetpoint() {
        return mMinDehumidifySetpoint;
    }

    public void setMinDehumidifySetpoint(int minDehumidifySetpoint) {
        mMinDehumidifySetpoint = minDehumidifySetpoint;
    }

    public int getMaxDehumidifySetpoint() {
        return mMaxDehumidifySetpoint;
    }

    public void setMaxDehumidifySetpoint(int maxDehumidifySetpoint) {
        mMaxDehumidifySetpoint = maxDehumidifySetpoint;
    }

    public int getMinHumidifySetpoint() {
        return mMinHumidifySetpoint;
    }

    public void setMinHumidifySetpoint(int minHumidifySetpoint) {
        mMinHumidifySetpoint = minHumidifySetpoint;
    }

    public int getMaxHumidifySetpoint() {
        return mMaxHumidifySetpoint;
    }

    public void setMaxHumidifySetpoint(int maxHumidifySetpoint) {
        mMaxHumidifySetpoint = maxHumidifySetpoint;
    }

    public boolean isHumidifySetpointEnabled() {
        return mHumidifySetpointEnabled;
    }

    public void setHumidifySetpointEnabled(boolean humidifySetpointEnabled) {
        mHumidifySetpointEnabled = humidifySetpointEnabled;
    }

    public boolean isDehumidifySetpointEnabled() {
        return mDehumidifySetpointEnabled;
    }

    public void setDehumidifySetpointEnabled(boolean dehumidifySetpointEnabled) {
        mDehumidifySetpointEnabled = dehumidifySetpointEnabled;
    }
}
