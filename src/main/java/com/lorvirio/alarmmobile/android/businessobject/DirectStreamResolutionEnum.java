package com.lorvirio.alarmmobile.android.businessobject;

/**
 * Resolution asked of a camera for a direct (MJPEG) stream, as SetCameraResolutionRequest sends it:
 * the automatic choice is MEDIUM, or HIGH on Wi-Fi with a large enough screen.
 */
public enum DirectStreamResolutionEnum {
    LOW(0),
    MEDIUM(1),
    HIGH(2);

    private final int value;

    DirectStreamResolutionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
