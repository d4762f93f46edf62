/*
 * Lists the post-installation step kinds together with their integer ids, and maps an id back to
 * its constant.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

public enum PostInstallationStepTypeEnum
{
    Unknown(-1),
    WebView(0),
    CallOut(1),
    Analytics(2),
    SetupWifi(3),
    PeekIn(4),
    DoorbellNotification(5),
    RecordingSchedules(6);

    private final int value;

    PostInstallationStepTypeEnum(int newValue)
    {
        value = newValue;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Scans every constant for a matching id; an unmatched id such as 9 returns Unknown, whose own
     * id is -1.
     */
    public static PostInstallationStepTypeEnum fromPostInstallationStepId(int value)
    {
        for (PostInstallationStepTypeEnum piste : PostInstallationStepTypeEnum.values())
        {
            if (piste.getValue() == value)
            {
                return piste;
            }
        }

        return Unknown;
    }
}
