/*
 * Receives a tapped trip: the full day list, the trip's index within its day, and that day's
 * index.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;

import java.util.ArrayList;

public interface CarHistoryAdapterInterface {
    void showTripDetails(ArrayList<CarDayTrips> carDayTripsList, int position, int carDayTripsIndex);
}
