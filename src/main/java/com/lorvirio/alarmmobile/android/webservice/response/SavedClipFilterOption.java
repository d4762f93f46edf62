/*
 * Holds one saved-clip filter choice: a numeric id, a description text and a flag that marks it as
 * the default. Each value has its own getter and setter. Until they are set, the values are 0,
 * null and false. SavedClipFilterOptionGroup keeps lists of these.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class SavedClipFilterOption
{
    private int mFilterOptionId;
    private String mFilterDescription;
    private boolean mFilterIsDefault;

    public int getFilterOptionId()
    {
        return mFilterOptionId;
    }

    public void setFilterOptionId(int filterOptionId)
    {
        this.mFilterOptionId = filterOptionId;
    }

    public String getFilterDescription()
    {
        return mFilterDescription;
    }

    public void setFilterDescription(String filterDescription)
    {
        this.mFilterDescription = filterDescription;
    }

    public boolean isDefaultFilter()
    {
        return mFilterIsDefault;
    }

    public void setIsDefaultFilter(boolean isDefaultFilter)
    {
        this.mFilterIsDefault = isDefaultFilter;
    }
}
