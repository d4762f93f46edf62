/*
 * A Serializable car record built on UberPollItem. The device id is stored as the inherited id,
 * and getName is overridden to return this class's own name field. The record holds engine state
 * and status date, fuel and battery readings, the last known location, issues and the last trip.
 * Dates arrive as XML text and are parsed when set. equals compares the inherited id and customer
 * id plus every field declared here.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

/**
 * A connected car: engine, fuel and battery state, last known location, trouble conditions and
 * last trip. The device id is the uber poll item id, so locate-car commands find the car by it.
 */
public class CarItem extends UberPollItem implements Serializable {
    private String mName;
    private boolean mEngineOn;
    private Date mEngineStatusDate;
    private boolean mSupportsFuelLevel;
    private boolean mNeedsStatusUpdate;
    private int mFuelLevel;
    private double mBatteryVoltage;
    private boolean mHasLowBattery;
    private CarLocationItem mLastKnownLocation;
    /**
     * This list may be null; nothing here replaces it with an empty list.
     */
    private ArrayList<CarIssueItem> mIssuesList;
    private TripItem mLastTrip;

    public int getDeviceId() {
        // There is no separate field: this reads the inherited id, so getDeviceId() and getId()
        // always agree.
        return getId();
    }

    public void setDeviceId(int deviceId) {
        // This writes the inherited id. For example, setDeviceId(7) makes getId() return 7, which
        // also changes equality and the hash.
        setId(deviceId);
    }

    /**
     * Overrides the inherited getName with this class's own field, which stays null until setName
     * is called.
     */
    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isEngineOn() {
        return mEngineOn;
    }

    public void setEngineOn(boolean engineOn) {
        mEngineOn = engineOn;
    }

    public Date getEngineStatusDate() {
        return mEngineStatusDate;
    }

    public void setEngineStatusDate(String engineStatusDate) {
        // The stored date is whatever BaseStringUtils.parseGmtXmlDate returns for the given text.
        mEngineStatusDate = BaseStringUtils.parseGmtXmlDate(engineStatusDate);
    }

    public boolean getSupportsFuelLevel() {
        return mSupportsFuelLevel;
    }

    public void setSupportsFuelLevel(boolean supportsFuelLevel) {
        mSupportsFuelLevel = supportsFuelLevel;
    }

    public boolean getNeedsStatusUpdate() {
        return mNeedsStatusUpdate;
    }

    public void setNeedsStatusUpdate(boolean needsStatusUpdate) {
        mNeedsStatusUpdate = needsStatusUpdate;
    }

    public int getFuelLevel() {
        return mFuelLevel;
    }

    public void setFuelLevel(int fuelLevel) {
        mFuelLevel = fuelLevel;
    }

    public double getBatteryVoltage() {
        return mBatteryVoltage;
    }

    public void setBatteryVoltage(double batteryVoltage) {
        mBatteryVoltage = batteryVoltage;
    }

    public boolean hasLowBattery() {
        return mHasLowBattery;
    }

    public void setHasLowBattery(boolean hasLowBattery) {
        mHasLowBattery = hasLowBattery;
    }

    public CarLocationItem getLastKnownLocation() {
        return mLastKnownLocation;
    }

    public void setLastKnownLocation(CarLocationItem lastKnownLocation) {
        mLastKnownLocation = lastKnownLocation;
    }

    public ArrayList<CarIssueItem> getIssuesList() {
        return mIssuesList;
    }

    public void setIssuesList(ArrayList<CarIssueItem> issuesList) {
        // The list is stored as passed, without a copy.
        mIssuesList = issuesList;
    }

    public TripItem getLastTrip() {
        return mLastTrip;
    }

    public void setLastTrip(TripItem lastTrip) {
        mLastTrip = lastTrip;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Because the exact classes are compared, an instance of a subclass is never equal to a
        // CarItem.
        if (null == o || CarItem.class != o.getClass()) {
            return false;
        }

        CarItem other = (CarItem) o;

        // The voltage is compared with Double.compare rather than ==, so NaN equals NaN and 0.0
        // differs from -0.0.
        return getId() == other.getId() &&
                getCustomerId() == other.getCustomerId() &&
                mEngineOn == other.mEngineOn &&
                mSupportsFuelLevel == other.mSupportsFuelLevel &&
                mNeedsStatusUpdate == other.mNeedsStatusUpdate &&
                mFuelLevel == other.mFuelLevel &&
                Double.compare(mBatteryVoltage, other.mBatteryVoltage) == 0 &&
                mHasLowBattery == other.mHasLowBattery &&
                Objects.equals(mName, other.mName) &&
                Objects.equals(mEngineStatusDate, other.mEngineStatusDate) &&
                Objects.equals(mLastKnownLocation, other.mLastKnownLocation) &&
                Objects.equals(mIssuesList, other.mIssuesList) &&
                Objects.equals(mLastTrip, other.mLastTrip);
    }

    @Override
    public int hashCode() {
        // The hash leaves out mSupportsFuelLevel and mNeedsStatusUpdate. Every hashed field is
        // also compared in equals, so equal cars still produce equal hashes.
        return Objects.hash(getId(), getCustomerId(), mName, mEngineOn, mEngineStatusDate, mFuelLevel,
                mBatteryVoltage, mHasLowBattery, mLastKnownLocation, mIssuesList, mLastTrip);
    }
}
