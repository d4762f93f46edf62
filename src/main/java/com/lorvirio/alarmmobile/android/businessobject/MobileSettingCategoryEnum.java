package com.lorvirio.alarmmobile.android.businessobject;

/**
 * Categories of setting groups in the device-settings framework (a group's id is
 * "category:deviceId"). Each value is fixed by the server, so none may be renumbered.
 */
public enum MobileSettingCategoryEnum
{
    UNKNOWN(0),
    FEATURE_SCREEN(1);

    private final int mValue;

    MobileSettingCategoryEnum(int value)
    {
        mValue = value;
    }

    public int getValue()
    {
        return mValue;
    }
}
