/*
 * Carries the cars of a web-service answer, either set through setCarsList or taken from a
 * dashboard response.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

public class GetCarsListResponse extends BaseResponse {

    private ArrayList<CarItem> mCarsList;

    /**
     * Leaves the car list null until setCarsList is called.
     */
    public GetCarsListResponse() {
    }

    /**
     * Builds the cars response from a dashboard response using its token status and car items.
     */
    public GetCarsListResponse(GetDashboardResponse dashboardResponse) {
        // The dashboard response must not be null. Its token status is copied over, and the car
        // list is whatever getCarItems returns.
        setTokenStatus(dashboardResponse.getTokenStatus());
        setCarsList(dashboardResponse.getCarItems());
    }

    public ArrayList<CarItem> getCarsList() {
        return mCarsList;
    }

    public void setCarsList(ArrayList<CarItem> carsList) {
        mCarsList = carsList;
    }
}
