/*
 * Holds one sensor's state as a poll item: identifiers, numeric type and status codes, a name with
 * two status texts, six boolean flags and a list of device roles. Values go in through setters or
 * the Parcel constructor and come out through getters, with getId exposing the device id and
 * getName the device name to the base type. The Parcel constructor and writeToParcel must handle
 * fields in the same order, and CREATOR rebuilds items from that order. equals and hashCode cover
 * every field, so two items match only when all of their state matches.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.sensor.DeviceRoleEnum;

import java.util.ArrayList;

public class SensorStatusItem extends UberPollItem implements Parcelable {

    /**
     * mDeviceId is what getId returns; mPartitionDeviceId is a separate value, and equals compares
     * both.
     */
    private int mPartitionDeviceId, mDeviceType, mDeviceStatus, mDeviceId;
    private String mDeviceName, mPrimaryDeviceStatusText, mSecondaryDeviceStatusText;
    /**
     * Each flag travels through the parcel as one byte, written as 1 or 0.
     */
    private boolean mSupportsBypass, mIsSensorBypassed, mIsOpenClosedAndSAMEnabledSensor, mSensorSupportsImmediateBypassing, mIsSecuritySensor, mIsFlexSensor;
    /**
     * May be null; equals and hashCode check for null explicitly instead of calling methods on it.
     */
    private ArrayList<DeviceRoleEnum> mDeviceRoles;

    public boolean isOpenClosedAndSAMEnabledSensor() {
        return mIsOpenClosedAndSAMEnabledSensor;
    }

    public void setIsOpenClosedAndSAMEnabledSensor(boolean isOpenClosedAndSAMEnabledSensor) {
        this.mIsOpenClosedAndSAMEnabledSensor = isOpenClosedAndSAMEnabledSensor;
    }

    public boolean sensorSupportsImmediateBypassing() {
        return mSensorSupportsImmediateBypassing;
    }

    public void setSensorSupportsImmediateBypassing(boolean sensorSupportsImmediateBypassing) {
        this.mSensorSupportsImmediateBypassing = sensorSupportsImmediateBypassing;
    }

    public SensorStatusItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: partition id, three strings, three ints,
     * six flag bytes, then the role list. Reordering one side without the other shifts every later
     * value into the wrong field.
     */
    public SensorStatusItem(Parcel in) {
        mPartitionDeviceId = in.readInt();
        mDeviceName = in.readString();
        mPrimaryDeviceStatusText = in.readString();
        mSecondaryDeviceStatusText = in.readString();
        mDeviceType = in.readInt();
        mDeviceStatus = in.readInt();
        mDeviceId = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        mSupportsBypass = in.readByte() != 0;
        mIsSensorBypassed = in.readByte() != 0;
        mIsOpenClosedAndSAMEnabledSensor = in.readByte() != 0;
        mSensorSupportsImmediateBypassing = in.readByte() != 0;
        mIsSecuritySensor = in.readByte() != 0;
        mIsFlexSensor = in.readByte() != 0;
        // The class loader of DeviceRoleEnum is passed so the enum values in the list can be
        // resolved when read.
        mDeviceRoles = in.readArrayList(DeviceRoleEnum.class.getClassLoader());
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public int getDeviceStatus() {
        return mDeviceStatus;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.mDeviceStatus = deviceStatus;
    }

    public int getPartitionDeviceId() {
        return mPartitionDeviceId;
    }

    public void setPartitionDeviceId(int partitionDeviceId) {
        this.mPartitionDeviceId = partitionDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public String getPrimaryDeviceStatusText() {
        return mPrimaryDeviceStatusText;
    }

    public void setPrimaryDeviceStatusText(String deviceStatusText) {
        this.mPrimaryDeviceStatusText = deviceStatusText;
    }

    public String getSecondaryDeviceStatusText() {
        return mSecondaryDeviceStatusText;
    }

    public void setSecondaryDeviceStatusText(String secondaryDeviceStatusText) {
        this.mSecondaryDeviceStatusText = secondaryDeviceStatusText;
    }

    /**
     * The item's identity for the base type is the device id, not the partition device id.
     */
    @Override
    public int getId() {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId) {
        this.mDeviceId = deviceId;
    }

    public boolean supportsBypass() {
        return mSupportsBypass;
    }

    public void setSupportsBypass(boolean supportsBypass) {
        this.mSupportsBypass = supportsBypass;
    }

    public boolean isSensorBypassed() {
        return mIsSensorBypassed;
    }

    public void setIsSensorBypassed(boolean isSensorBypassed) {
        this.mIsSensorBypassed = isSensorBypassed;
    }

    /**
     * Delegates to getDeviceName, so both methods always return the same value.
     */
    @Override
    public String getName() {
        return getDeviceName();
    }

    public boolean isSecuritySensor() {
        return mIsSecuritySensor;
    }

    public void setIsSecuritySensor(boolean isSecuritySensor) {
        this.mIsSecuritySensor = isSecuritySensor;
    }

    public boolean isFlexSensor() {
        return mIsFlexSensor;
    }

    public void setIsFlexSensor(boolean isFlexSensor) {
        this.mIsFlexSensor = isFlexSensor;
    }

    public ArrayList<DeviceRoleEnum> getDeviceRoles() {
        return mDeviceRoles;
    }

    public void setDeviceRoles(ArrayList<DeviceRoleEnum> deviceRoles) {
        this.mDeviceRoles = deviceRoles;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Compares exact classes, so an instance of a subclass never equals a SensorStatusItem,
        // even with identical fields.
        if (other == null || SensorStatusItem.class != other.getClass()) return false;

        SensorStatusItem that = (SensorStatusItem) other;

        if (mPartitionDeviceId != that.mPartitionDeviceId) return false;
        if (mDeviceType != that.mDeviceType) return false;
        if (mDeviceStatus != that.mDeviceStatus) return false;
        if (mDeviceId != that.mDeviceId) return false;
        if (mSupportsBypass != that.mSupportsBypass) return false;
        if (mIsSensorBypassed != that.mIsSensorBypassed) return false;
        if (mSensorSupportsImmediateBypassing != that.mSensorSupportsImmediateBypassing) return false;
        if (mIsOpenClosedAndSAMEnabledSensor != that.mIsOpenClosedAndSAMEnabledSensor) return false;
        if (mIsSecuritySensor != that.mIsSecuritySensor) return false;
        if (mIsFlexSensor != that.mIsFlexSensor) return false;
        // A null reference equals only another null; non-null lists are compared element by
        // element in order.
        if (mDeviceRoles != null ? !mDeviceRoles.equals(that.mDeviceRoles) : that.mDeviceRoles != null)
            return false;
        if (mDeviceName != null ? !mDeviceName.equals(that.mDeviceName) : that.mDeviceName != null)
            return false;
        if (mPrimaryDeviceStatusText != null ? !mPrimaryDeviceStatusText.equals(that.mPrimaryDeviceStatusText) : that.mPrimaryDeviceStatusText != null)
            return false;
        return mSecondaryDeviceStatusText != null ? mSecondaryDeviceStatusText.equals(that.mSecondaryDeviceStatusText) : that.mSecondaryDeviceStatusText == null;
    }

    @Override
    public int hashCode() {
        // Folds each field in with a multiplier of 31, using 0 for null references and 1 or 0 for
        // flags, over the same fields that equals checks. For example, a partition id of 2
        // followed by a null name gives 62 after the second step. Large values wrap around as int
        // arithmetic.
        int result = mPartitionDeviceId;
        result = 31 * result + (mDeviceName != null ? mDeviceName.hashCode() : 0);
        result = 31 * result + (mPrimaryDeviceStatusText != null ? mPrimaryDeviceStatusText.hashCode() : 0);
        result = 31 * result + (mSecondaryDeviceStatusText != null ? mSecondaryDeviceStatusText.hashCode() : 0);
        result = 31 * result + mDeviceType;
        result = 31 * result + mDeviceStatus;
        result = 31 * result + mDeviceId;
        result = 31 * result + (mSupportsBypass ? 1 : 0);
        result = 31 * result + (mIsSensorBypassed ? 1 : 0);
        result = 31 * result + (mIsOpenClosedAndSAMEnabledSensor ? 1 : 0);
        result = 31 * result + (mSensorSupportsImmediateBypassing ? 1 : 0);
        result = 31 * result + (mIsSecuritySensor ? 1 : 0);
        result = 31 * result + (mIsFlexSensor ? 1 : 0);
        result = 31 * result + (mDeviceRoles != null ? mDeviceRoles.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract that the Parcel constructor reads back, field by field.
        dest.writeInt(mPartitionDeviceId);
        dest.writeString(mDeviceName);
        dest.writeString(mPrimaryDeviceStatusText);
        dest.writeString(mSecondaryDeviceStatusText);
        dest.writeInt(mDeviceType);
        dest.writeInt(mDeviceStatus);
        dest.writeInt(mDeviceId);
        dest.writeByte((byte) (mSupportsBypass ? 1 : 0));
        dest.writeByte((byte) (mIsSensorBypassed ? 1 : 0));
        dest.writeByte((byte) (mIsOpenClosedAndSAMEnabledSensor ? 1 : 0));
        dest.writeByte((byte) (mSensorSupportsImmediateBypassing ? 1 : 0));
        dest.writeByte((byte) (mIsSecuritySensor ? 1 : 0));
        dest.writeByte((byte) (mIsFlexSensor ? 1 : 0));
        // The role list is written last and must stay last to match the read side.
        dest.writeList(mDeviceRoles);
    }

    /**
     * Android finds this static field by name when it unparcels; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator<SensorStatusItem> CREATOR = new Creator<SensorStatusItem>() {
        @Override
        public SensorStatusItem createFromParcel(Parcel in) {
            return new SensorStatusItem(in);
        }

        @Override
        public SensorStatusItem[] newArray(int size) {
            return new SensorStatusItem[size];
        }
    };
}
