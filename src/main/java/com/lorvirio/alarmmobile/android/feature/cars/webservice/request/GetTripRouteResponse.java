/*
 * Response of the trip route call: the base response plus the car locations that
 * GetTripRouteResponseParser fills in from the "r" element.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

public class GetTripRouteResponse extends BaseResponse {
    /**
     * Null until setCarLocationList is called.
     */
    private ArrayList<CarLocationItem> mCarLocationList;

    public ArrayList<CarLocationItem> getCarLocationList() {
        return mCarLocationList;
    }

    public void setCarLocationList(ArrayList<CarLocationItem> carLocationList) {
        mCarLocationList = carLocationList;
    }
}
