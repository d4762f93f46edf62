/*
 * Holds the list of shade items for a shades-list response, either set directly or taken from a
 * dashboard response's shade items.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

public class GetShadesListResponse extends BaseResponse
{
    private ArrayList<ShadeItem> mShadeList;

    /**
     * The list stays null until setShadesList is called.
     */
    public GetShadesListResponse()
    {

    }

    public GetShadesListResponse(GetDashboardResponse dashboardResponse)
    {
        mShadeList = dashboardResponse.getShadeItems();

    }

    public void setShadesList(ArrayList<ShadeItem> shadeList)
    {
        mShadeList = shadeList;
    }

    public ArrayList<ShadeItem> getShadesList()
    {
        return mShadeList;
    }

}
