/*
 * Lists the setup wizard pages, each paired with an int returned by getValue. NOT_SET is -1, and
 * the rest run from 0 to 7 in the order they are declared.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject;

public enum NewUserSetupPageEnum
{
    NOT_SET(-1),
    WELCOME_PAGE(0),
    PUSH_NOTIFICATION_PAGE(1),
    GEO_FENCE_ARMING_REMINDER(2),
    GEO_DEVICE_PERMISSION_PAGE(3),
    ADVANCED_GEO_FENCE_PAGE(4),
    NOTIFICATION_SUBSCRIPTION(5),
    SUMMARY_PAGE(6),
    ADD_DEVICE_PAGE(7);

    private final int mValue;

    NewUserSetupPageEnum(int value)
    {
        mValue = value;
    }

    public int getValue()
    {
        return mValue;
    }
}
