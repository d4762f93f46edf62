package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * Whether a camera could take a request, as camera responses report it ("crs"); a missing status
 * is read as -1, which matches none of these.
 */
public enum CameraRequestStatusEnum {
    CAMERA_NOT_FOUND(0),
    CAMERA_FOUND(1);

    private final int value;

    CameraRequestStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
