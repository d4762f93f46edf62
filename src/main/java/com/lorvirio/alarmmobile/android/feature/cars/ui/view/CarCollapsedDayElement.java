/*
 * History list row for a collapsed day: it keeps the day's trips and reports the collapsed history
 * layout id as its view type.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;

public class CarCollapsedDayElement extends CarHistoryElement {
    public CarCollapsedDayElement(CarDayTrips mCarDayTrips) {
        super(mCarDayTrips);
    }

    @Override
    public int getViewType() {
        return R.layout.car_history_collapsed;
    }
}
