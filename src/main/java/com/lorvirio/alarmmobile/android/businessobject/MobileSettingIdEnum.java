package com.lorvirio.alarmmobile.android.businessobject;

/**
 * Ids of the settings the device-settings framework shows (the "sid" of a setting; its unique id
 * is "sid:deviceId"). Each value is fixed by the server, so none may be renumbered.
 */
public enum MobileSettingIdEnum
{
    UNKNOWN(0),
    TROUBLE_BEEPS(1);

    private final int mValue;

    MobileSettingIdEnum(int value)
    {
        mValue = value;
    }

    public int getValue()
    {
        return mValue;
    }
}
