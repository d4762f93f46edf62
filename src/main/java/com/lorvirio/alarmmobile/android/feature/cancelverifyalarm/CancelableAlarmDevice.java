package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

public class CancelableAlarmDevice {

    /**
     * Setter exists so callers can pass a device name, but nothing is stored.
     */
    public void setDeviceName(String deviceName) {
        // The value is intentionally ignored
    }
}
