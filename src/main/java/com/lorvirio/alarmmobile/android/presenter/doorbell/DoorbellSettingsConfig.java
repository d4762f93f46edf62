/*
 * Carries one doorbell camera's ids, MAC address, description and two flags between screens as an
 * immutable Parcelable. A Parcel holds no field names, so writeToParcel and the Parcel constructor
 * must write and read the six fields in the same order and with the same types; otherwise every
 * later field reads back wrong. CREATOR is the entry Android uses to rebuild the object.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the doorbell settings screen needs to know of the doorbell camera it opens for; Parcelable so
 * that it can be handed on in an Intent or a Bundle.
 */
public class DoorbellSettingsConfig implements Parcelable {
    private final int mUnitId;
    private final int mDeviceId;
    private final String mMacAddress;
    private final boolean mIsNestCamera;
    private final String mCameraDescription;
    private final boolean mSupportsSignalStrength;

    public DoorbellSettingsConfig(int unitId, int deviceId, String macAddress, boolean isNestCamera,
                                  String cameraDescription, boolean supportsSignalStrength) {
        mUnitId = unitId;
        mDeviceId = deviceId;
        mMacAddress = macAddress;
        mIsNestCamera = isNestCamera;
        mCameraDescription = cameraDescription;
        mSupportsSignalStrength = supportsSignalStrength;
    }

    protected DoorbellSettingsConfig(Parcel in) {
        mUnitId = in.readInt();
        mDeviceId = in.readInt();
        // readString returns null for a null written by writeString, so a missing MAC address or
        // description comes back as null.
        mMacAddress = in.readString();
        // Booleans travel as one byte each, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        mIsNestCamera = in.readByte() != 0;
        mCameraDescription = in.readString();
        mSupportsSignalStrength = in.readByte() != 0;
    }

    public int getUnitId() {
        return mUnitId;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public boolean isNestCamera() {
        return mIsNestCamera;
    }

    public String getCameraDescription() {
        return mCameraDescription;
    }

    public boolean getSupportsSignalStrength() {
        return mSupportsSignalStrength;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mUnitId);
        dest.writeInt(mDeviceId);
        dest.writeString(mMacAddress);
        dest.writeByte((byte) (mIsNestCamera ? 1 : 0));
        dest.writeString(mCameraDescription);
        dest.writeByte((byte) (mSupportsSignalStrength ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the contents include no file descriptors.
        return 0;
    }

    public static final Creator<DoorbellSettingsConfig> CREATOR = new Creator<DoorbellSettingsConfig>() {
        @Override
        public DoorbellSettingsConfig createFromParcel(Parcel in) {
            return new DoorbellSettingsConfig(in);
        }

        @Override
        public DoorbellSettingsConfig[] newArray(int size) {
            // Returns an array of nulls of the requested size; Android fills its slots.
            return new DoorbellSettingsConfig[size];
        }
    };
}
