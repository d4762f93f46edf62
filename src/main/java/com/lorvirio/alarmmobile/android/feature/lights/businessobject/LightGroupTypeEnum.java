package com.lorvirio.alarmmobile.android.feature.lights.businessobject;

/**
 * Light group kinds keyed by int codes, with fromInt mapping a code back to its constant.
 */
public enum LightGroupTypeEnum
{
    LOGICAL(1),
    LUTRON(2),
    ZWAVE(3),
    FAVORITE(4),
    DASHBOARD(101),
    FEATURE_SCREEN(102),
    WEARABLE(103);

    private final int mValue;


    LightGroupTypeEnum(int value)
    {
        mValue = value;
    }


    public int getValue()
    {
        return mValue;
    }


    /**
     * Linear scan over all constants; an unknown code such as 5 returns null, so callers must
     * handle null.
     */
    public static LightGroupTypeEnum fromInt(int value)
    {
        for (LightGroupTypeEnum type : LightGroupTypeEnum.values())
        {
            if (type.getValue() == value)
            {
                return type;
            }
        }
        return null;
    }

}
