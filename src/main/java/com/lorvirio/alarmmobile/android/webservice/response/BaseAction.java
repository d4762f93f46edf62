package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;

import java.util.Locale;

/**
 * Base class for all actions. All actions should extend this class and add the fields they need
 */
public abstract class BaseAction implements Parcelable {
    /**
     * The ID of the device which this action is running on
     */
    protected int mDeviceId;

    /**
     * The name of the device which this action is running on
     */
    protected String mDeviceName;

    /**
     * The type of device
     */
    protected DeviceTypeEnumForActions mDeviceTypeEnum;

    /**
     * Is the device in a malfunction state
     */
    protected boolean mIsInMalfunction;

    /**
     * Not written to the Parcel or used in equals or hashCode, so a copy made through a Parcel
     * always reads false.
     */
    protected boolean mRequiresPolling;

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public DeviceTypeEnumForActions getDeviceType() {
        return mDeviceTypeEnum;
    }

    public void setDeviceType(DeviceTypeEnumForActions deviceTypeEnum) {
        this.mDeviceTypeEnum = deviceTypeEnum;
    }

    public boolean isInMalfunction() {
        return mIsInMalfunction;
    }

    public void setIsInMalfunction(boolean isInMalfunction) {
        mIsInMalfunction = isInMalfunction;
    }

    public boolean requiresPolling() {
        return mRequiresPolling;
    }

    public void setRequiresPolling(boolean mRequiresPolling) {
        this.mRequiresPolling = mRequiresPolling;
    }

    /**
     * Returns a string representation of the action that is understandable by the web
     * portal.
     *
     * @return representation of this item in a serialized state
     */
    public String serialize() {
        return String.format(Locale.US, "devid=\"%1$d\" dt=\"%2$d\"", mDeviceId,
                mDeviceTypeEnum.getValue());
    }

    /**
     * Checks if some value has been set for this action
     *
     * @return true if a value has been set
     */
    public abstract boolean isValueSet();

    /**
     * Order: id, type value, name, malfunction flag as a byte; the Parcel constructor and
     * subclasses depend on it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getDeviceId());
        dest.writeInt(getDeviceType().getValue());
        dest.writeString(getDeviceName());
        dest.writeByte(isInMalfunction() ? (byte)1 : (byte)0);
    }

    /**
     * Leaves all fields at defaults, including a null device type, which serialize, writeToParcel
     * and hashCode dereference.
     */
    public BaseAction() {
        // Do nothing
    }

    public BaseAction(int deviceId, String deviceName, DeviceTypeEnumForActions type) {
        setDeviceId(deviceId);
        setDeviceName(deviceName);
        setDeviceType(type);
        setIsInMalfunction(false);
    }

    public BaseAction(Parcel in) {
        mDeviceId = in.readInt();
        mDeviceTypeEnum = DeviceTypeEnumForActions.fromInt(in.readInt());
        mDeviceName = in.readString();
        mIsInMalfunction = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Matching classes must be exact, so a subclass never equals its parent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BaseAction action = (BaseAction)o;

        if (mDeviceId != action.mDeviceId) {
            return false;
        }
        if (mDeviceTypeEnum != action.mDeviceTypeEnum) {
            return false;
        }
        if (mIsInMalfunction != action.mIsInMalfunction) {
            return false;
        }
        return mDeviceName != null ? mDeviceName.equals(action.mDeviceName) : action.mDeviceName == null;

    }

    @Override
    public int hashCode() {
        int result = mDeviceId;
        result = 31 * result + (mDeviceName != null ? mDeviceName.hashCode() : 0);
        result = 31 * result + mDeviceTypeEnum.getValue();
        result = 31 * result + (mIsInMalfunction ? 1 : 0);
        return result;
    }
}
