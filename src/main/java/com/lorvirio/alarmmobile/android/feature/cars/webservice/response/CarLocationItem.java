/*
 * Holds one point of a car on the map: latitude, longitude, heading and the time it was taken.
 * Equality and hashing cover all four values, so two items for the same point compare and hash
 * alike.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A position of a car (last known location, trip start/end, alert or route point).
 */
public class CarLocationItem implements Serializable {
    private double mLatitude;
    private double mLongitude;
    private double mHeading;
    private Date mLocationDate;

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public double getHeading() {
        return mHeading;
    }

    public void setHeading(double heading) {
        mHeading = heading;
    }

    public Date getLocationDate() {
        return mLocationDate;
    }

    /**
     * The date arrives as text and is parsed by BaseStringUtils.parseGmtXmlDate. No setter takes a
     * Date, so the stored value always comes from that parser.
     */
    public void setLocationDate(String locationDate) {
        mLocationDate = BaseStringUtils.parseGmtXmlDate(locationDate);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The classes must match exactly, so an instance of a subclass is never equal to a plain
        // CarLocationItem, and equals stays symmetric.
        if (null == o || CarLocationItem.class != o.getClass()) {
            return false;
        }

        CarLocationItem other = (CarLocationItem) o;

        // Double.compare is used instead of ==, so NaN equals NaN while 0.0 differs from -0.0. For
        // example, two items whose heading is NaN are equal.
        return Double.compare(mLatitude, other.mLatitude) == 0 &&
                Double.compare(mLongitude, other.mLongitude) == 0 &&
                Double.compare(mHeading, other.mHeading) == 0 &&
                Objects.equals(mLocationDate, other.mLocationDate);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the doubles, and Double.hashCode follows the same rules as
        // Double.compare, so items that are equal also hash alike.
        return Objects.hash(mLatitude, mLongitude, mHeading, mLocationDate);
    }
}
