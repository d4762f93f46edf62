/*
 * Groups trip items into per-day summaries. daysWithTrips sorts the trips in reverse natural order
 * and opens a new day bucket whenever a trip's UTC start is on a different day from the first trip
 * of the current bucket. Each bucket then adds up distance, trimmed duration, alerts, peak speed
 * and fuel, and the getters expose a rounded distance and a unit-dependent efficiency.
 */
package com.lorvirio.alarmmobile.android.feature.cars.businessobject;

import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Business object for organizing trip data.
 */
public class CarDayTrips implements Serializable{
    private Date mDate;
    private List<TripItem> mTripList = new ArrayList<>();
    private double mDistance;
    private int mDistanceUnit;
    private int mAlerts;
    private double mMaxSpeed;
    private long mDuration;
    private double mFuelConsumed;

    private CarDayTrips(Date dayDate) {
        mDate = dayDate;
    }

    /**
     * The distance unit is overwritten on every add, so the last trip added decides it, and a null
     * alerts list counts as zero alerts.
     */
    private void addTrip(TripItem trip) {
        mTripList.add(trip);
        mDistance += trip.getDistance();
        mDuration += CarUtils.getTrimmedDuration(trip.getDuration());
        mDistanceUnit = trip.getDistanceUnits();
        mAlerts += trip.getTripAlertsList() != null ?trip.getTripAlertsList().size() : 0;
        mMaxSpeed = Math.max(trip.getMaxSpeed().doubleValue(), mMaxSpeed);
        mFuelConsumed += trip.getFuelConsumed();
    }

    public static List<CarDayTrips> daysWithTrips(List<TripItem> trips) {
        List<CarDayTrips> tripDays = new ArrayList<>();
        // Sorts the caller's list in place; only consecutive items are merged, so this order must
        // keep same-day trips next to each other.
        Collections.sort(trips, Collections.reverseOrder());

        Date currentTripItemDate = null;
        CarDayTrips currentCarDayTrips = null;

        for(TripItem item : trips) {
            if(currentTripItemDate == null || !AlarmDateUtils.sameDay(currentTripItemDate, item.getStartTimeUTC())) {
                currentCarDayTrips = new CarDayTrips(item.getStartTimeUTC());
                tripDays.add(currentCarDayTrips);
                currentTripItemDate = item.getStartTimeUTC();
            }

            currentCarDayTrips.addTrip(item);
        }

        return tripDays;
    }

    /**
     * Getter for the date
     * @return the date of the trips.
     */
    public Date getDate() {
        return mDate;
    }

    public List<TripItem> getTripList() {
        return mTripList;
    }
    
    public double getDistance() {
        // Rounds half-up to one decimal, so 12.35 becomes 12.4 and 12.34 becomes 12.3.
        return BigDecimal.valueOf(mDistance).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    public int getDistanceUnit() {
        return mDistanceUnit;
    }

    public int getAlerts() {
        return mAlerts;
    }

    public double getFuelConsumed() {
        return mFuelConsumed;
    }

    public double getEfficiency() {
        double efficiency = 0.0;
        // Unit 1 gives fuel per 100 units of rounded distance, while unit 0 and any other value
        // give distance per unit of fuel, and a zero divisor leaves 0.0. For example, distance
        // 150.0 and fuel 12.0 give 12.5 for unit 0 and 8.0 for unit 1.
        switch(mDistanceUnit) {
            case 0:
                if(mFuelConsumed != 0.0) {
                    efficiency = getDistance() / mFuelConsumed;
                }

                break;
            case 1:
                // fuel per 100 distance units
                if(getDistance() != 0.0) {
                    efficiency = (mFuelConsumed / getDistance()) * 100.0;
                }

                break;
            default:
                if(mFuelConsumed != 0.0) {
                    efficiency = getDistance() / mFuelConsumed;
                }
                break;
        }

        return efficiency;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * Equality depends only on the day, as judged by AlarmDateUtils, and ignores all totals.
     */
    public boolean equals(Object object) {
        return object instanceof CarDayTrips && AlarmDateUtils.sameDay(getDate(), ((CarDayTrips) object).getDate());
    }
}
