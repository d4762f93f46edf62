/*
 * Header row of a day in the history list; it keeps the day's trips and reports the header layout
 * id as its view type.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;

public class CarDayHeaderElement extends CarHistoryElement {

    public CarDayHeaderElement(CarDayTrips mCarDayTrips) {
        super(mCarDayTrips);
    }

    @Override
    public int getViewType() {
        return R.layout.car_history_header;
    }
}
