/*
 * Fence-sync response: same stored list as the customer variant, but built on the geo-fence base
 * and exposing the list through the FenceSyncResponse interface.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;
import com.lorvirio.alarmmobile.geoservices.response.FenceSyncResponse;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;

import java.util.ArrayList;

public class GetAllFencesResponse extends BaseGeoFenceResponse implements FenceSyncResponse {

    private ArrayList<GeoFenceItem> mGeoFencesList;

    @Override
    public ArrayList<GeoFenceItem> getGeoFencesList() {
        return mGeoFencesList;
    }

    /**
     * Not part of the interface; the parser uses it to store the list, which is kept by reference.
     */
    public void setGeoFencesList(ArrayList<GeoFenceItem> list) {
        mGeoFencesList = list;
    }
}
