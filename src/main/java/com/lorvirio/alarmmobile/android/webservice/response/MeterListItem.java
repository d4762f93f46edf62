/*
 * Describes one meter by id, parent id and name, and uses the name as its string form.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class MeterListItem
{
    private int mId;
    private int mPid;
    private String mMeterName;

    public int getMeterId()
    {
        return mId;
    }

    public int getParentId()
    {
        return mPid;
    }

    public String getMeterName()
    {
        return mMeterName;
    }

    public void setMeterId(int aMeterId)
    {
        mId = aMeterId;
    }

    public void setParentId(int aParentId)
    {
        mPid = aParentId;
    }

    public void setMeterName(String aMeterName)
    {
        mMeterName = aMeterName;
    }

    public void setIsGenerator(boolean isGenerator)
    {
        // Intentionally does nothing
    }

    /**
     * Returns only the meter name, which is null if setMeterName has not been called.
     */
    @Override
    public String toString()
    {
        return getMeterName();
    }
}
