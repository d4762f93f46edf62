/*
 * Holds the date range and item limit for an image history query, copied once at construction from
 * the event history search parameters for a filter type, so the getters return fixed values.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject;

import com.lorvirio.alarmmobile.android.util.EventHistorySearchParameters;

import java.util.Date;

public class ImageFilter
{
    private Date mStartDate;
    private Date mEndDate;
    private int mMaxNumberOfItems;

    public ImageFilter(int filterType)
    {
        // The second argument is passed as true; start date, end date and event count are read
        // from the result once, and the fields are never reassigned afterwards.
        EventHistorySearchParameters searchParameters = EventHistorySearchParameters.getEventHistorySearchParameters(filterType, true);
        mStartDate = searchParameters.getStartDate();
        mEndDate = searchParameters.getEndDate();
        mMaxNumberOfItems = searchParameters.getNumEvents();
    }

    public int getMaxNumberOfItems()
    {
        return mMaxNumberOfItems;
    }

    public Date getStartDate()
    {
        return mStartDate;
    }

    public Date getEndDate()
    {
        return mEndDate;
    }
}
