package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * One entry of a camera installation's enum-to-flag table: the provisioning value and the
 * wildcard it stands for in a command payload.
 */
public class WirelessInstallEnumToFlagMapping
{
    private int mEnum;
    private String mMapping;

    public int getmEnum()
    {
        return mEnum;
    }

    public void setmEnum(int anEnum)
    {
        mEnum = anEnum;
    }

    public String getmMapping()
    {
        return mMapping;
    }

    public void setmMapping(String mapping)
    {
        mMapping = mapping;
    }
}
