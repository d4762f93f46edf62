/*
 * Base for car history list rows: each keeps its day's trips, and subclasses return a layout id as
 * view type.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;

public abstract class CarHistoryElement {

    private CarDayTrips mCarDayTrips;

    public abstract int getViewType();

    public CarHistoryElement(CarDayTrips carDayTrips) {
        mCarDayTrips = carDayTrips;
    }

    public CarDayTrips getCarDayTrips() {
        return mCarDayTrips;
    }
}
