package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * A device or item whose pending commands the uber poll reports: it is found in the cached lists
 * by its id and customer id, and named by getName() in the polling failed messages.
 */
public abstract class UberPollItem
{
    private int mId;
    private int mCustomerId;

    public int getId()
    {
        return mId;
    }

    public void setId(int id)
    {
        mId = id;
    }

    public int getCustomerId()
    {
        return mCustomerId;
    }

    public void setCustomerId(int customerId)
    {
        mCustomerId = customerId;
    }

    /**
     * The name shown when a command for this item timed out.
     */
    public abstract String getName();
}
