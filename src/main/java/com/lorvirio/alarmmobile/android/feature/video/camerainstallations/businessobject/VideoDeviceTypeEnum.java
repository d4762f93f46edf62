/*
 * Maps the integer video device type codes 0, 1 and 2 to enum constants, and back through
 * getValue.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

public enum VideoDeviceTypeEnum
{
    ADC_CAMERA(0),
    DOORBELL(1),
    SVR(2);

    private final int value;

    VideoDeviceTypeEnum(final int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Searches values() in order. Any unmatched code, such as 7 or -1, falls back to ADC_CAMERA
     * instead of returning null.
     */
    public static VideoDeviceTypeEnum fromVideoDeviceTypeId(final int videoDeviceType)
    {
        for (VideoDeviceTypeEnum vdte : VideoDeviceTypeEnum.values())
        {
            if (vdte.getValue() == videoDeviceType)
                return vdte;
        }

        return VideoDeviceTypeEnum.ADC_CAMERA;
    }
}
