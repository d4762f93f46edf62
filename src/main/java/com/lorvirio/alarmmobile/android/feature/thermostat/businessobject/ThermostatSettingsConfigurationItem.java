/*
 * Holds one configurable thermostat setting: its id, a float range with a step size, the currently
 * selected value, and an integer read/write field. Every value is stored exactly as given.
 * ThermostatSettingsItem indexes these items by id when its configuration list is set.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

public class ThermostatSettingsConfigurationItem {
    private int mSettingId;
    private float mMinValue;
    private float mMaxValue;
    private float mStepIncrementValue;
    private float mSelectedValue;
    private int mReadWrite;

    public int getSettingID() {
        return mSettingId;
    }

    /**
     * The id is the map key that ThermostatSettingsItem uses, so changing it after the list is set
     * leaves the item filed under its old key.
     */
    public void setSettingID(int settingID) {
        mSettingId = settingID;
    }

    public float getMinValue() {
        return mMinValue;
    }

    public void setMinValue(float minValue) {
        mMinValue = minValue;

    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
    }

    public float getStepIncrementValue() {
        return mStepIncrementValue;
    }

    public void setStepIncrementValue(float stepIncrementValue) {
        mStepIncrementValue = stepIncrementValue;
    }

    public float getSelectedValue() {
        return mSelectedValue;
    }

    public void setSelectedValue(float selectedValue) {
        mSelectedValue = selectedValue;
    }

    public int getReadWrite() {
        return mReadWrite;
    }

    public void setReadWrite(int readWrite) {
        mReadWrite = readWrite;
    }
}
