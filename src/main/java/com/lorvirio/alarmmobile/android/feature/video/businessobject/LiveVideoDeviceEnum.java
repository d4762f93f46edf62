package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * The kind of device a live stream is asked for (the ForDevice value of the live stream requests).
 */
public enum LiveVideoDeviceEnum {
    DOORBELL(0),
    BUTTERFLY_MX_PANEL(1);

    private final int value;

    LiveVideoDeviceEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getStringValue() {
        return String.valueOf(value);
    }
}
