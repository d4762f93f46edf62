/*
 * Holds the state of one remote temperature sensor as a poll item: its id, description, pairing,
 * malfunction flag, converted temperature, step value and several status flags. getId and getName
 * expose the device id and description through the poll item type, and toString returns the
 * description. equals and hashCode work over these fields. The item travels between Android
 * components as a Parcelable, where writeToParcel and the Parcel constructor must handle the same
 * fields in the same order.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Container for remote temperature sensor data.
 */
public class RemoteTemperatureSensorItem extends UberPollItem implements Parcelable {

    private int mDeviceId;
    private String mDescription;
    private boolean mPaired;
    private int mPairedDeviceId;
    private boolean mIsInMalfunction;

    /**
     * Both doubles are compared with Double.compare and hashed from their raw bits, so two NaN
     * values count as equal while 0.0 and -0.0 do not.
     */
    private double mCurrentTempConverted;
    private double mStepValue;
    private boolean mTemperatureIsOutsideOfThreshold;
    private boolean mUpdateCommandWasSent;
    private boolean mHasRealValue;

    public RemoteTemperatureSensorItem() {
    }

    public boolean hasRealValue() {
        return mHasRealValue;
    }

    /**
     * Reports the device id as the poll item id, so setDeviceId also changes what getId returns.
     */
    @Override
    public int getId() {
        return getDeviceId();
    }

    @Override
    public String getName() {

        return getDescription();
    }

    public void setHasRealValue(boolean hasRealValue) {
        mHasRealValue = hasRealValue;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean isPaired() {
        return mPaired;
    }

    public int getPairedDeviceId() {
        return mPairedDeviceId;
    }

    public boolean isInMalfunction() {
        return mIsInMalfunction;
    }

    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setIsPaired(boolean paired) {
        mPaired = paired;
    }

    public void setPairedDeviceId(int pairedDeviceId) {
        mPairedDeviceId = pairedDeviceId;
    }

    public void setIsInMalfunction(boolean isInMalfunction) {
        mIsInMalfunction = isInMalfunction;
    }

    /**
     * Returns the description itself, so an item with no description set yields null rather than
     * text.
     */
    @Override
    public String toString() {
        return mDescription;
    }

    public double getCurrentTempConverted() {
        return mCurrentTempConverted;
    }

    public void setCurrentTempConverted(double currentTempConverted) {
        mCurrentTempConverted = currentTempConverted;
    }

    public double getStepValue() {
        return mStepValue;
    }

    public void setStepValue(double stepValue) {
        mStepValue = stepValue;
    }

    public boolean isTemperatureOutsideOfThreshold() {
        return mTemperatureIsOutsideOfThreshold;
    }

    public void setTemperatureIsOutsideOfThreshold(boolean temperatureIsOutsideOfThreshold) {
        mTemperatureIsOutsideOfThreshold = temperatureIsOutsideOfThreshold;
    }

    public boolean updateCommandWasSent() {
        return mUpdateCommandWasSent;
    }

    public void setUpdateCommandWasSent(boolean updateCommandWasSent) {
        mUpdateCommandWasSent = updateCommandWasSent;
    }

    /**
     * Requires the exact same class, so a subclass instance is never equal to a plain one. Every
     * field declared here is compared, with the description last and null-tolerant: two null
     * descriptions match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RemoteTemperatureSensorItem.class != o.getClass()) return false;

        RemoteTemperatureSensorItem that = (RemoteTemperatureSensorItem) o;

        if (mDeviceId != that.mDeviceId) return false;
        if (mPaired != that.mPaired) return false;
        if (mPairedDeviceId != that.mPairedDeviceId) return false;
        if (mIsInMalfunction != that.mIsInMalfunction) return false;
        if (Double.compare(that.mCurrentTempConverted, mCurrentTempConverted) != 0) return false;
        if (Double.compare(that.mStepValue, mStepValue) != 0) return false;
        if (mTemperatureIsOutsideOfThreshold != that.mTemperatureIsOutsideOfThreshold) {
            return false;
        }
        if (mUpdateCommandWasSent != that.mUpdateCommandWasSent) return false;
        if (mHasRealValue != that.mHasRealValue) return false;
        return mDescription != null ? mDescription.equals(that.mDescription) : that.mDescription == null;
    }

    /**
     * Mixes the fields with the usual multiply-by-31 scheme; each double is folded from 64 bits to
     * 32 by XOR of its high and low halves, matching how equals treats doubles. Every field that
     * feeds the hash is also compared in equals, so equal items hash alike.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = mDeviceId;
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        result = 31 * result + (mPaired ? 1 : 0);
        result = 31 * result + mPairedDeviceId;
        result = 31 * result + (mIsInMalfunction ? 1 : 0);
        temp = Double.doubleToLongBits(mCurrentTempConverted);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mStepValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (mHasRealValue ? 1 : 0);
        result = 31 * result + (mTemperatureIsOutsideOfThreshold ? 1 : 0);
        result = 31 * result + (mUpdateCommandWasSent ? 1 : 0);
        result = 31 * result + (mHasRealValue ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order, booleans as one byte each (1 for true, 0 for false); the
     * Parcel constructor reads them back in this exact order, so adding, removing or reordering a
     * field must be done in both places or later values are read from the wrong positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mDeviceId);
        dest.writeString(this.mDescription);
        dest.writeByte(this.mPaired ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mPairedDeviceId);
        dest.writeByte(this.mIsInMalfunction ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.mCurrentTempConverted);
        dest.writeDouble(this.mStepValue);
        dest.writeByte(this.mTemperatureIsOutsideOfThreshold ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mUpdateCommandWasSent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mHasRealValue ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds an item from a parcel written by writeToParcel; any nonzero byte reads as true.
     */
    protected RemoteTemperatureSensorItem(Parcel in) {
        this.mDeviceId = in.readInt();
        this.mDescription = in.readString();
        this.mPaired = in.readByte() != 0;
        this.mPairedDeviceId = in.readInt();
        this.mIsInMalfunction = in.readByte() != 0;
        this.mCurrentTempConverted = in.readDouble();
        this.mStepValue = in.readDouble();
        this.mTemperatureIsOutsideOfThreshold = in.readByte() != 0;
        this.mUpdateCommandWasSent = in.readByte() != 0;
        this.mHasRealValue = in.readByte() != 0;
    }

    /**
     * Used by the Android framework to recreate items and arrays of items from a parcel.
     */
    public static final Parcelable.Creator<RemoteTemperatureSensorItem> CREATOR
            = new Parcelable.Creator<RemoteTemperatureSensorItem>() {
        public RemoteTemperatureSensorItem createFromParcel(Parcel source) {
            return new RemoteTemperatureSensorItem(source);
        }

        public RemoteTemperatureSensorItem[] newArray(int size) {
            return new RemoteTemperatureSensorItem[size];
        }
    };
}
