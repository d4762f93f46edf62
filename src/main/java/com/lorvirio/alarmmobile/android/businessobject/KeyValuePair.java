package com.lorvirio.alarmmobile.android.businessobject;

/**
 * One key and its value as the server lists them (for example the entries of a camera proxy
 * token).
 */
public class KeyValuePair
{
    private String mKey;
    private String mValue;

    public String getKey()
    {
        return mKey;
    }

    public void setKey(String key)
    {
        mKey = key;
    }

    public String getValue()
    {
        return mValue;
    }

    public void setValue(String value)
    {
        mValue = value;
    }
}
