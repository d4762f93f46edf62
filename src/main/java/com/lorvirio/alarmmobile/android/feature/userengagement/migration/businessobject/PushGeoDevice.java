/*
 * Holds a device's ID, name and integer type, and implements Parcelable so Android can pass an
 * instance between components as a Parcel.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

public class PushGeoDevice implements Parcelable {

    private String mDeviceID;
    private String mDeviceName;
    private int mDeviceType;

    public void setDeviceId(String id) {
        mDeviceID = id;

    }

    public String getDeviceId() {
        return mDeviceID;
    }

    public void setDeviceName(String name) {
        mDeviceName = name;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceType(int type) {
        mDeviceType = type;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public PushGeoDevice() {
    }

    /**
     * Reads the string ID, then the string name, then the int type, which is exactly the order
     * writeToParcel writes them. Changing the order on either side alone would put values into the
     * wrong fields.
     */
    public PushGeoDevice(Parcel in) {
        mDeviceID = in.readString();
        mDeviceName = in.readString();
        mDeviceType = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances when unparcelling; newArray
     * returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<PushGeoDevice> CREATOR = new Parcelable
            .Creator<PushGeoDevice>() {
        @Override
        public PushGeoDevice createFromParcel(Parcel source) {
            return new PushGeoDevice(source);
        }

        @Override
        public PushGeoDevice[] newArray(int size) {
            return new PushGeoDevice[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getDeviceId());
        dest.writeString(getDeviceName());
        dest.writeInt(getDeviceType());
    }
}
