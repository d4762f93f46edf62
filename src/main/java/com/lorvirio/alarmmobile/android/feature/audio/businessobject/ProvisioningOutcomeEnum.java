/*
 * Pairs each outcome with an integer code. fromInt searches values() linearly and returns UNKNOWN,
 * whose code is 0, for any code it does not know. For example, fromInt(9) gives UNKNOWN, the same
 * as fromInt(0).
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

/**
 * Outcomes of an audio controller provisioning attempt
 */
public enum ProvisioningOutcomeEnum
{
    UNKNOWN(0),
    FAIL_INVALID_MAC(1),
    FAIL_DUPLICATE_MAC(2),
    FAIL_UNEXPECTED_MESSAGE(3),
    IN_PROGRESS(4),
    SUCCESS(5);

    private final int value;
    ProvisioningOutcomeEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static ProvisioningOutcomeEnum fromInt(int value)
    {
        ProvisioningOutcomeEnum[] list = ProvisioningOutcomeEnum.values();
        for (ProvisioningOutcomeEnum currentItem: list)
        {
            if (currentItem.getValue() == value)
            {
                return currentItem;
            }
        }

        return UNKNOWN;
    }
}
