package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

/**
 * Ways a camera receives its Wi-Fi setup. The values currently equal the ordinals, but parceling
 * depends on the ordinal only.
 */
public enum InstallationModeEnum
{
    /**
     * Camera emits its wireless access point signal, for phone to connect to in order to provide wifi.
     */
    AP_MODE(0),
    /**
     * Camera emits a Bluetooth LE signal, allowing phone to provide wifi credentials.
     */
    BLE_MODE(1),
    /**
     * Used by CameraModel as the default mode when a camera lists no install methods.
     */
    VPN_MODE(2);

    /**
     * The numeric representation of the installation mode.
     */
    private final int value;

    InstallationModeEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Any unmatched id falls back to AP_MODE.
     */
    public static InstallationModeEnum fromModeId(int installModeId)
    {
        for (InstallationModeEnum installationModeEnum : InstallationModeEnum.values())
        {
            if (installationModeEnum.getValue() == installModeId)
            {
                return installationModeEnum;
            }
        }
        return AP_MODE;
    }

    /**
     * Only BLE_MODE is disabled. getFirstEnabledInstallationMode skips it because of this.
     */
    public boolean isEnabled()
    {
        switch (this)
        {
            case BLE_MODE:
                return false;
            default:
                return true;
        }
    }
}
