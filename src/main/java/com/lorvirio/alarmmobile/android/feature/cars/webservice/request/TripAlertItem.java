/*
 * Holds one alert raised during a trip: its type, texts, time and place. Values arrive through
 * setters, and the date comes in as text that setAlertDate converts. equals and hashCode compare
 * all five fields, so two alerts with the same contents count as equal in lists and hash sets.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class TripAlertItem implements Serializable {
    private int mAlertTypeId;
    private String mAlertDesc;
    private String mAlertDetails;
    /**
     * Holds whatever BaseStringUtils.parseGmtXmlDate returns for the text given to setAlertDate.
     */
    private Date mAlertDate;
    private CarLocationItem mAlertLocation;

    public int getAlertTypeId() {
        return mAlertTypeId;
    }

    public void setAlertTypeId(int alertTypeId) {
        mAlertTypeId = alertTypeId;
    }

    public String getAlertDesc() {
        return mAlertDesc;
    }

    public void setAlertDesc(String alertDesc) {
        mAlertDesc = alertDesc;
    }

    public String getAlertDetails() {
        return mAlertDetails;
    }

    public void setAlertDetails(String alertDetails) {
        mAlertDetails = alertDetails;
    }

    public Date getAlertDate() {
        return mAlertDate;
    }

    /**
     * Takes the raw attribute text rather than a Date, so the getter and setter types differ.
     */
    public void setAlertDate(String alertDate) {
        mAlertDate = BaseStringUtils.parseGmtXmlDate(alertDate);
    }

    public CarLocationItem getAlertLocation() {
        return mAlertLocation;
    }

    public void setAlertLocation(CarLocationItem alertLocation) {
        mAlertLocation = alertLocation;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        // The class must match exactly, so an instance of a subclass never equals a TripAlertItem.
        if (null == o || TripAlertItem.class != o.getClass()) {
            return false;
        }

        TripAlertItem other = (TripAlertItem) o;

        boolean equal = mAlertTypeId == other.mAlertTypeId &&
                        Objects.equals(mAlertDesc, other.mAlertDesc) &&
                        Objects.equals(mAlertDetails, other.mAlertDetails) &&
                        Objects.equals(mAlertDate, other.mAlertDate) &&
                        Objects.equals(mAlertLocation, other.mAlertLocation);

        return equal;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal alerts always share a hash
        // code.
        return Objects.hash(mAlertTypeId, mAlertDesc, mAlertDetails, mAlertDate, mAlertLocation);
    }
}
