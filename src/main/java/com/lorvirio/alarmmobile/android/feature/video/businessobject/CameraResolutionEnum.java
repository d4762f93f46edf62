package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * Stream quality asked for with a recorded stream (the Quality value of the stream request).
 */
public enum CameraResolutionEnum {
    LOW(0),
    MEDIUM(1),
    HIGH(2);

    private final int value;

    CameraResolutionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getStringValue() {
        return String.valueOf(value);
    }
}
