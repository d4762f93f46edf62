/*
 * History list row for one trip: it keeps the TripItem besides the day's trips held by the base
 * class, and reports the trip item layout id as its view type.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;

public class CarTripElement extends CarHistoryElement {
    
    private TripItem mTripItem;
    
    public CarTripElement(TripItem tripItem, CarDayTrips carDayTrips) {
        super(carDayTrips);
        this.mTripItem = tripItem;
    }

    public TripItem getTripItem() {
        return this.mTripItem;
    }

    @Override
    public int getViewType() {
        return R.layout.car_history_item;
    }
}
