/*
 * Holds the event history items of a reply, with equality and hashing based only on that list.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class GetEventHistoryResponse extends BaseResponse
{
    private ArrayList<EventHistoryItem> mHistoryItems;

    public ArrayList<EventHistoryItem> getHistoryItems()
    {
        return mHistoryItems;
    }

    public void setHistoryItems(ArrayList<EventHistoryItem> historyItems)
    {
        this.mHistoryItems = historyItems;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing getClass means only objects of exactly the same class can be equal.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        GetEventHistoryResponse that = (GetEventHistoryResponse) o;

        // Two null lists match; otherwise the list's own equals decides.
        return mHistoryItems != null ? mHistoryItems.equals(that.mHistoryItems) : that.mHistoryItems == null;
    }

    @Override
    public int hashCode()
    {
        return mHistoryItems != null ? mHistoryItems.hashCode() : 0;
    }
}
