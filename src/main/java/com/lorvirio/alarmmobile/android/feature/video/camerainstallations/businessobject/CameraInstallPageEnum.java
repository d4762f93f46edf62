/*
 * Numbers the pages of the camera install flow with fixed integer values.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

public enum CameraInstallPageEnum
{
    NONE(0),
    LOADING_PAGE(1),
    SELECT_WIFI_PAGE(2),
    SETUP_NETWORK_PAGE(3),
    RESTART_PAGE(4),
    CONNECTING_TO_CAMERA_PAGE(5);

    private final int value;

    CameraInstallPageEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Every page counts as a flow page except SELECT_WIFI_PAGE and SETUP_NETWORK_PAGE, so NONE and
     * LOADING_PAGE also return true.
     */
    public boolean isFlowPage()
    {
        return value != SELECT_WIFI_PAGE.getValue() && value != SETUP_NETWORK_PAGE.getValue();
    }
}
