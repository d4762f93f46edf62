/*
 * Carries the energy legend list from a reply. getLegend and setLegend read and replace that one
 * reference, which may be null.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class GetEnergyUsageResponse extends BaseResponse
{

    private ArrayList<EnergyLegendListItem> mLegendList;

    public ArrayList<EnergyLegendListItem> getLegend()
    {
        return mLegendList;
    }

    public void setLegend(ArrayList<EnergyLegendListItem> legendList)
    {
        mLegendList = legendList;
    }
}
