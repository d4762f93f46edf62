/*
 * Response type for the home view data request; it extends BaseResponse and exposes a setter for
 * one HomeViewDataItem.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.webservice.response;

import com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject.HomeViewDataItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class GetHomeViewDataResponse extends BaseResponse
{
    public void setHomeViewDataItem(HomeViewDataItem homeViewDataItem)
    {

    }
}
