/*
 * Carries the customer's fence list that the matching parser fills in; the list is null until set
 * and is stored and returned as the same reference.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;

import java.util.ArrayList;

public class GetAllFencesForCustomerResponse extends BaseResponse {

    private ArrayList<GeoFenceItem> mGeoFencesList;

    public ArrayList<GeoFenceItem> getGeoFencesList() {
        return mGeoFencesList;
    }

    public void setGeoFencesList(ArrayList<GeoFenceItem> list) {
        mGeoFencesList = list;
    }
}
