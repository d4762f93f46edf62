/*
 * Holds one light's target state and renders it as a single slcwd XML element, which
 * TurnLightsOnOffWithDimmingRequest joins into its command list.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import java.util.Locale;

public class SingleLightCommandWithDimming
{
    private int mLightId;
    private int mDimmingValue;
    private boolean mIsColorCommandSet;
    private String mHexColorCode;
    private int mColorFormat;
    private int mKelvinPercentage;

    public SingleLightCommandWithDimming(int lightId, int dimmingValue, boolean isColorCommandSet, String hexColorCode, int colorFormat, int kelvinPercentage)
    {
        mLightId = lightId;
        mDimmingValue = dimmingValue;
        mIsColorCommandSet = isColorCommandSet;
        mHexColorCode = hexColorCode;
        mColorFormat = colorFormat;
        mKelvinPercentage = kelvinPercentage;
    }

    public String getCommandXml()
    {
        // Locale.US keeps the %d values in ASCII digits whatever the device locale is. For
        // example, (5, 80, false, "FF0000", 1, 0) gives <slcwd lid="5" dv="80" lccs="false"
        // hex="FF0000" format="1" kp="0"/>, and a null hex code prints as null.
        return String.format(Locale.US, "<slcwd lid=\"%d\" dv=\"%d\" lccs=\"%b\" hex=\"%s\" format=\"%d\" kp=\"%d\"/>",
                mLightId,
                mDimmingValue,
                mIsColorCommandSet,
                mHexColorCode,
                mColorFormat,
                mKelvinPercentage);
    }
}
