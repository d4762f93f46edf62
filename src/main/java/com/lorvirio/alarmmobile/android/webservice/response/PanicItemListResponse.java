/*
 * Wraps a list of PanicItem objects as a response, filled either through its setter or from a
 * dashboard response.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class PanicItemListResponse extends BaseResponse
{
    @SuppressWarnings("UnusedDeclaration")
    public PanicItemListResponse()
    {
        // Left blank
    }

    /**
     * Takes the panic item list from the given dashboard response. The setter stores that list
     * reference as given, without building a new list.
     */
    public PanicItemListResponse(GetDashboardResponse getDashboardResponse)
    {
        setPanicItemList(getDashboardResponse.getPanicItems());
    }

    public ArrayList<PanicItem> getPanicItemList()
    {
        return mPanicItemList;
    }

    public void setPanicItemList(ArrayList<PanicItem> panicItemList)
    {
        mPanicItemList = panicItemList;
    }

    private ArrayList<PanicItem> mPanicItemList;
}
