/*
 * Holds the figures, times, positions and alerts of one trip. Start and end times arrive as text
 * and are parsed into Dates. Each time setter recomputes the derived duration once the other date
 * is already present, so duration stays 0 until both are set. Trips sort by start time. equals and
 * hashCode cover every field, including duration.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class TripItem implements Serializable, Comparable<TripItem> {
    private long mTripId;
    /**
     * The four measurements are boxed Doubles, so they are null until set. TripItemParser sets
     * each of them, using 0.0 when the attribute is missing.
     */
    private Double mDistance;
    private Double mMileage;
    private Double mMaxSpeed;
    private Double mFuelConsumed;
    private int mDistanceUnits;
    private Date mStartDateUTC;
    private Date mEndDateUTC;
    private CarLocationItem mStartPosition;
    private CarLocationItem mEndPosition;
    private List<TripAlertItem> mTripAlertsList;
    /**
     * Has no setter of its own. It is computed by CarUtils.getTrimmedDuration from the two dates
     * whenever a time setter runs with the other date present.
     */
    private long duration;

    public long getTripId() {
        return mTripId;
    }

    public void setTripId(long tripId) {
        mTripId = tripId;
    }

    public Double getDistance() {
        return mDistance;
    }

    public void setDistance(Double distance) {
        mDistance = distance;
    }

    public Double getMileage() {
        return mMileage;
    }

    public void setMileage(Double mileage) {
        mMileage = mileage;
    }

    public Double getMaxSpeed() {
        return mMaxSpeed;
    }

    public void setMaxSpeed(Double maxSpeed) {
        mMaxSpeed = maxSpeed;
    }

    public void setFuelConsumed(Double fuelConsumed) {
        mFuelConsumed = fuelConsumed;
    }

    public Double getFuelConsumed() {
        return mFuelConsumed;
    }

    public int getDistanceUnits() {
        return mDistanceUnits;
    }

    public void setDistanceUnits(int distanceUnits) {
        mDistanceUnits = distanceUnits;
    }

    public Date getStartTimeUTC() {
        return mStartDateUTC;
    }

    public void setStartTimeUTC(String startDateUTC) {
        // In the order TripItemParser uses, the start time is set while the end date is still
        // null, so this branch is skipped. The end setter then computes the duration.
        mStartDateUTC = BaseStringUtils.parseGmtXmlDate(startDateUTC);
        if (mEndDateUTC != null) {
            duration = CarUtils.getTrimmedDuration(mStartDateUTC, mEndDateUTC);
        }
    }

    public Date getEndTimeUTC() {
        return mEndDateUTC;
    }

    public void setEndTimeUTC(String endDateUTC) {
        mEndDateUTC = BaseStringUtils.parseGmtXmlDate(endDateUTC);
        // Whichever of the two times is set last triggers the calculation. Setting either time
        // again recomputes the duration against the other one.
        if (mStartDateUTC != null) {
            duration = CarUtils.getTrimmedDuration(mStartDateUTC, mEndDateUTC);
        }
    }

    public CarLocationItem getStartPosition() {
        return mStartPosition;
    }

    public void setStartPosition(CarLocationItem startPosition) {
        mStartPosition = startPosition;
    }

    public CarLocationItem getEndPosition() {
        return mEndPosition;
    }

    public void setEndPosition(CarLocationItem endPosition) {
        mEndPosition = endPosition;
    }

    public List<TripAlertItem> getTripAlertsList() {
        return mTripAlertsList;
    }

    public void setTripAlertsList(List<TripAlertItem> tripAlertsList) {
        mTripAlertsList = tripAlertsList;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int compareTo(TripItem tripItem2) {
        // Both trips need a non-null start time, otherwise Date.compareTo throws a
        // NullPointerException. Sorting puts the earliest start first. Two different trips with
        // the same start compare as 0 even though equals is false for them.
        Date startTime1 = this.getStartTimeUTC();
        Date startTime2 = tripItem2.getStartTimeUTC();

        return startTime1.compareTo(startTime2);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        // The class must match exactly, so instances of subclasses are never equal to a TripItem.
        if (null == o || TripItem.class != o.getClass()) {
            return false;
        }

        TripItem other = (TripItem) o;

        // Compares every field. The alerts lists are compared through List.equals, which checks
        // them element by element with TripAlertItem.equals.
        boolean equal = mTripId == other.mTripId &&
                        mDistanceUnits == other.mDistanceUnits &&
                        duration == other.duration &&
                        Objects.equals(mDistance, other.mDistance) &&
                        Objects.equals(mMileage, other.mMileage) &&
                        Objects.equals(mMaxSpeed, other.mMaxSpeed) &&
                        Objects.equals(mFuelConsumed, other.mFuelConsumed) &&
                        Objects.equals(mStartDateUTC, other.mStartDateUTC) &&
                        Objects.equals(mEndDateUTC, other.mEndDateUTC) &&
                        Objects.equals(mStartPosition, other.mStartPosition) &&
                        Objects.equals(mEndPosition, other.mEndPosition) &&
                        Objects.equals(mTripAlertsList, other.mTripAlertsList);

        return equal;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal trips always share a hash code.
        return Objects.hash(mTripId, mDistance, mMileage, mMaxSpeed, mFuelConsumed, mDistanceUnits,
                            mStartDateUTC, mEndDateUTC, duration, mStartPosition, mEndPosition, mTripAlertsList);
    }
}
