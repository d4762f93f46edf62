package com.lorvirio.alarmmobile.android.feature.lights.businessobject;

/**
 * Light group states, each with a fixed int code (0, 1 or 2) that getValue returns.
 */
public enum LightGroupState
{

    NO_STATE(0),
    ALL_ON(1),
    ALL_OFF(2);

    private final int mValue;


    LightGroupState(int value)
    {
        mValue = value;
    }


    public int getValue()
    {
        return mValue;
    }

}
