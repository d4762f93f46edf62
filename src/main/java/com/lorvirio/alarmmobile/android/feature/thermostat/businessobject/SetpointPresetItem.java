/*
 * Plain holder that pairs an integer setpoint type with a double setpoint value; its accessors do
 * no checks, and both fields start at Java's zero.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

public class SetpointPresetItem {
    private int mSetpointType;
    private double mSetpoint;

    public int getSetpointType() {
        return mSetpointType;
    }

    public void setSetpointType(int setpointType) {
        mSetpointType = setpointType;
    }

    public double getSetpoint() {
        return mSetpoint;
    }

    public void setSetpoint(double setpoint) {
        mSetpoint = setpoint;
    }
}
