/*
 * Holds one device's preset light value and format and renders them as a single XML element.
 */
package com.lorvirio.alarmmobile.android.feature.lights.webservice.request;

import java.util.Locale;

public class LightPresetItem
{
    private int mDeviceId;
    private String mLightValue;
    private int mLightFormat;

    public LightPresetItem(int deviceId, String lightValue, int lightFormat)
    {
        mDeviceId = deviceId;
        mLightValue = lightValue;
        mLightFormat = lightFormat;
    }

    public String getCommandXml()
    {
        // The light value is inserted through %s as given; device 7, value "FF8800", format 1
        // yields <lpi did="7" lv="FF8800" lf="1"/>.
        return String.format(Locale.US, "<lpi did=\"%d\" lv=\"%s\" lf=\"%d\"/>", mDeviceId, mLightValue, mLightFormat);
    }
}
