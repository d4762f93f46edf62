/*
 * Names a kind of network device with a stable integer code and an analytics label; fromInt maps a
 * code back to its constant.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

public enum NetworkDeviceTypeEnum
{
    UNKNOWN(0),
    SMART_GATEWAY(1),
    ROUTER(2);

    private final int value;

    NetworkDeviceTypeEnum(int newValue)
    {
        value = newValue;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Scans every constant in turn; a code with no match, such as 7, yields UNKNOWN rather than
     * null or an exception.
     */
    public static NetworkDeviceTypeEnum fromInt(int value)
    {
        for (NetworkDeviceTypeEnum ndte : NetworkDeviceTypeEnum.values())
        {
            if (ndte.getValue() == value)
            {
                return ndte;
            }
        }

        return UNKNOWN;
    }

    public String getAnalyticsValue() {
        // ROUTER reports "PriorNetwork" rather than its own name, and UNKNOWN falls through to the
        // default label.
        switch (this) {
            case SMART_GATEWAY:
                return "SmartGateway";
            case ROUTER:
                return "PriorNetwork";
            default:
                return "Unknown";
        }
    }
}
