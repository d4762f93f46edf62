/*
 * Carries the trip list of a trips web-service answer, along with what BaseResponse holds.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

public class GetAllTripsResponse extends BaseResponse {

    /**
     * Stays null when the response has no trip list element.
     */
    private ArrayList<TripItem> mTripList;

    /**
     * Returns the stored list object itself, or null when no list was set.
     */
    public ArrayList<TripItem> getTripList() {
        return mTripList;
    }

    public void setTripList(ArrayList<TripItem> tripList) {
        mTripList = tripList;
    }
}
