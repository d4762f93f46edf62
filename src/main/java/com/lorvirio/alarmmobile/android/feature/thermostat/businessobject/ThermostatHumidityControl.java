/*
 * Builds the editable humidity state for a thermostat from a settings response, and keeps both
 * working setpoints and a copy of the starting values so that edits can be undone. The constructor
 * copies the capability flags and ranges, replaces out-of-range setpoints with fixed fallbacks,
 * and records the initial enabled flags. The setters then change only the working copy, until
 * resetSetpointsToInitialValues restores it. Derived getters combine the capability flags with the
 * enabled flags to decide which setpoints are active. The object travels between Android
 * components as a Parcelable, whose write order and read order must match field for field.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSettingsResponse;

/**
 * Holds details for thermostat humidity support in GetSettings.
 */
public class ThermostatHumidityControl implements Parcelable {
    private boolean mHumidityControlEnabled;
    /**
     * Whether the dehumidify setpoint is switched on; it starts from isDehumidifySetpointEnabled
     * and is changed by setDehumidifyEnabled.
     */
    private boolean mHumidityMaximumEnabled;
    /**
     * Whether the humidify setpoint is switched on; it starts from isHumidifySetpointEnabled and
     * is changed by setHumidifyEnabled.
     */
    private boolean mHumidityMinimumEnabled;
    private boolean mSupportsHumidify;
    private boolean mSupportsDehumidify;
    private boolean mUsesAcDehumidification;
    /**
     * Changed only through setHumidityValuesChanged and carried through the parcel; the public
     * constructor leaves it false.
     */
    private boolean mChangedHumidityValues;

    private int mHumidifySetpoint;
    private int mDehumidifySetpoint;
    // Initial values recorded for reset
    private int mInitHumidifySetpoint;
    private int mInitDehumidifySetpoint;
    private boolean mInitHumidifySetpointEnabled;
    private boolean mInitDehumidifySetpointEnabled;

    private int mMinDehumidifySetpoint;
    private int mMaxDehumidifySetpoint;
    private int mMinHumidifySetpoint;
    private int mMaxHumidifySetpoint;


    public ThermostatHumidityControl(GetThermostatSettingsResponse thermostatSettingsResponse) {
        mSupportsHumidify = thermostatSettingsResponse.getThermostatSettingsItem().getSupportsHumidifierMode();
        mSupportsDehumidify = thermostatSettingsResponse.getThermostatSettingsItem().getSupportsDehumidifierMode();
        mUsesAcDehumidification = thermostatSettingsResponse.getThermostatSettingsItem().usesAcDehumidifier();
        mHumidityMinimumEnabled = thermostatSettingsResponse.getThermostatSettingsItem().isHumidifySetpointEnabled();
        mHumidityMaximumEnabled = thermostatSettingsResponse.getThermostatSettingsItem().isDehumidifySetpointEnabled();
        // Control counts as on only if the server reports it enabled and at least one setpoint is
        // enabled; for example, server true with both setpoint flags false yields false.
        mHumidityControlEnabled = thermostatSettingsResponse.getThermostatSettingsItem().getHumidityControlEnabled()
                && (mHumidityMaximumEnabled || mHumidityMinimumEnabled);

        mMinDehumidifySetpoint = thermostatSettingsResponse.getThermostatSettingsItem().getMinDehumidifySetpoint();
        mMaxDehumidifySetpoint = thermostatSettingsResponse.getThermostatSettingsItem().getMaxDehumidifySetpoint();
        mMinHumidifySetpoint = thermostatSettingsResponse.getThermostatSettingsItem().getMinHumidifySetpoint();
        mMaxHumidifySetpoint = thermostatSettingsResponse.getThermostatSettingsItem().getMaxHumidifySetpoint();

        // A humidify setpoint outside its reported range falls back to 20; with a range of 10 to
        // 50, a reported 65 becomes 20 while 35 is kept.
        mInitHumidifySetpoint = ensureValueInBounds(
                thermostatSettingsResponse.getThermostatSettingsItem().getHumidifySetpoint(),
                mMinHumidifySetpoint,
                mMaxHumidifySetpoint,
                20);
        // The dehumidify setpoint works the same way with a fallback of 70; with a range of 40 to
        // 80, a reported 90 becomes 70.
        mInitDehumidifySetpoint = ensureValueInBounds(
                thermostatSettingsResponse.getThermostatSettingsItem().getDehumidifySetpoint(),
                mMinDehumidifySetpoint,
                mMaxDehumidifySetpoint,
                70);
        // Working values start equal to the initial ones, so a reset right after construction
        // changes nothing.
        mHumidifySetpoint = mInitHumidifySetpoint;
        mDehumidifySetpoint = mInitDehumidifySetpoint;
        mInitHumidifySetpointEnabled = mHumidityMinimumEnabled;
        mInitDehumidifySetpointEnabled = mHumidityMaximumEnabled;
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. A boolean comes back true
     * only for the int 1, and any other int gives false. A new field must be added at the same
     * position in both methods.
     */
    private ThermostatHumidityControl(Parcel in) {
        mInitHumidifySetpoint = in.readInt();
        mInitDehumidifySetpoint = in.readInt();
        mInitHumidifySetpointEnabled = in.readInt() == 1;
        mInitDehumidifySetpointEnabled = in.readInt() == 1;
        mHumidifySetpoint = in.readInt();
        mDehumidifySetpoint = in.readInt();
        mHumidityControlEnabled = in.readInt() == 1;
        mHumidityMaximumEnabled = in.readInt() == 1;
        mHumidityMinimumEnabled = in.readInt() == 1;
        mSupportsHumidify = in.readInt() == 1;
        mSupportsDehumidify = in.readInt() == 1;
        mUsesAcDehumidification = in.readInt() == 1;
        mChangedHumidityValues = in.readInt() == 1;
        mMinDehumidifySetpoint = in.readInt();
        mMaxDehumidifySetpoint = in.readInt();
        mMinHumidifySetpoint = in.readInt();
        mMaxHumidifySetpoint = in.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format the Parcel constructor reads back, and each boolean is written
        // as 1 or 0.
        dest.writeInt(mInitHumidifySetpoint);
        dest.writeInt(mInitDehumidifySetpoint);
        dest.writeInt(mInitHumidifySetpointEnabled ? 1 : 0);
        dest.writeInt(mInitDehumidifySetpointEnabled ? 1 : 0);
        dest.writeInt(mHumidifySetpoint);
        dest.writeInt(mDehumidifySetpoint);
        dest.writeInt(mHumidityControlEnabled ? 1 : 0);
        dest.writeInt(mHumidityMaximumEnabled ? 1 : 0);
        dest.writeInt(mHumidityMinimumEnabled ? 1 : 0);
        dest.writeInt(mSupportsHumidify ? 1 : 0);
        dest.writeInt(mSupportsDehumidify ? 1 : 0);
        dest.writeInt(mUsesAcDehumidification ? 1 : 0);
        dest.writeInt(mChangedHumidityValues ? 1 : 0);
        dest.writeInt(mMinDehumidifySetpoint);
        dest.writeInt(mMaxDehumidifySetpoint);
        dest.writeInt(mMinHumidifySetpoint);
        dest.writeInt(mMaxHumidifySetpoint);
    }

    /**
     * Lets Android recreate instances from a Parcel through the private constructor and allocate
     * typed arrays.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public ThermostatHumidityControl createFromParcel(Parcel source) {
            return new ThermostatHumidityControl(source);
        }


        @Override
        public ThermostatHumidityControl[] newArray(int size) {
            return new ThermostatHumidityControl[size];
        }
    };


    /**
     * Restores both setpoints and their two enabled flags to the values the constructor recorded;
     * the overall control flag and the changed flag keep their current values.
     */
    public void resetSetpointsToInitialValues() {
        mHumidifySetpoint = mInitHumidifySetpoint;
        mDehumidifySetpoint = mInitDehumidifySetpoint;
        mHumidityMinimumEnabled = mInitHumidifySetpointEnabled;
        mHumidityMaximumEnabled = mInitDehumidifySetpointEnabled;
    }


    public boolean isHumidityControlEnabled() {
        return mHumidityControlEnabled;
    }


    public void setIsEnabled(boolean isEnabled) {
        mHumidityControlEnabled = isEnabled;
    }


    public int getHumidifySetpoint() {
        return mHumidifySetpoint;
    }


    public void setHumidifySetpoint(int humidifySetpoint) {
        mHumidifySetpoint = humidifySetpoint;
    }


    public int getDehumidifySetpoint() {
        return mDehumidifySetpoint;
    }


    public void setDehumidifySetpoint(int dehumidifySetpoint) {
        mDehumidifySetpoint = dehumidifySetpoint;
    }


    public boolean supportsHumidificationAndDehumidification() {
        return mSupportsHumidify && mSupportsDehumidify;
    }


    public boolean supportsHumidificationOnly() {
        return mSupportsHumidify && !mSupportsDehumidify;
    }


    public boolean getHumidifySetpointEnabled() {
        // The humidify setpoint is active if it was enabled on its own, or if the device can only
        // humidify and control is on; for example, a humidify-only device with control on returns
        // true even when the minimum flag is false.
        return mHumidityMinimumEnabled || (mSupportsHumidify && !mSupportsDehumidify && mHumidityControlEnabled);
    }


    public boolean getDehumidifySetpointEnabled() {
        // Mirror of the humidify rule: true if the dehumidify flag is set, or if the device can
        // only dehumidify and control is on.
        return mHumidityMaximumEnabled || (!mSupportsHumidify && mSupportsDehumidify && mHumidityControlEnabled);
    }


    public void setHumidityValuesChanged(boolean changedHumidityValues) {
        mChangedHumidityValues = changedHumidityValues;
    }


    public boolean getHumidityValuesChanged() {
        return mChangedHumidityValues;
    }


    public void setHumidifyEnabled(boolean isEnabled) {
        mHumidityMinimumEnabled = isEnabled;
    }


    public void setDehumidifyEnabled(boolean isEnabled) {
        mHumidityMaximumEnabled = isEnabled;
    }


    public boolean shouldShowDehumidificationNote() {
        // True when the device can both humidify and dehumidify, or whenever it uses AC
        // dehumidification, whatever the other support flags say.
        return supportsHumidificationAndDehumidification() || mUsesAcDehumidification;
    }


    /**
     * @return userTypedValue if within [minValue, maxValue] else defValue
     */
    private int ensureValueInBounds(int userTypedValue, int minValue, int maxValue, int defValue) {
        // Bounds are inclusive: with a range of 10 to 50, both 10 and 50 are kept, while 9 or 51
        // is replaced by defValue.
        if (userTypedValue < minValue || userTypedValue > maxValue) {
            userTypedValue = defValue;
        }

        return userTypedValue;
    }


    public int getMinHumidifySetpoint() {
        return mMinHumidifySetpoint;
    }


    public int getMaxDehumidifySetpoint() {
        return mMaxDehumidifySetpoint;
    }


    public int getMinDehumidifySetpoint() {
        return mMinDehumidifySetpoint;
    }


    public int getMaxHumidifySetpoint() {
        return mMaxHumidifySetpoint;
    }
}
