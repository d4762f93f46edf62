/*
 * Describes one image sensor camera: its device id, description and three capability flags, filled
 * through setters and read through getters. It implements Parcelable so it can travel in an
 * Android Bundle or Intent. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, and CREATOR is what Android uses to rebuild instances.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageSensorCameraItem implements Parcelable
{
    private int mDeviceId;
    private String mDeviceDescription;
    private boolean mSupportsPeekInNow;
    private boolean mSupportsPeekInMotion;
    private boolean mSupportsImageUpload;

    public int getDeviceId()
    {
        return mDeviceId;
    }

    public String getDeviceDescription()
    {
        return mDeviceDescription;
    }

    public boolean supportsPeekInNow()
    {
        return mSupportsPeekInNow;
    }

    public boolean supportsPeekInMotion()
    {
        return mSupportsPeekInMotion;
    }

    public boolean supportsImageUpload()
    {
        return mSupportsImageUpload;
    }

    public void setDeviceId(int deviceId)
    {
        mDeviceId = deviceId;
    }

    public void setDeviceDescription(String deviceDescription)
    {
        mDeviceDescription = deviceDescription;
    }

    public void setSupportsPeekInNow(boolean supportsPeekInNow)
    {
        mSupportsPeekInNow = supportsPeekInNow;
    }

    public void setSupportsPeekInMotion(boolean supportsPeekInMotion)
    {
        mSupportsPeekInMotion = supportsPeekInMotion;
    }

    public void setSupportsImageUpload(boolean supportsImageUpload)
    {
        mSupportsImageUpload = supportsImageUpload;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is int, string, then three flag bytes; the Parcel constructor reads in
        // exactly this order, so adding or reordering a field means changing both places.
        out.writeInt(this.getDeviceId());
        out.writeString(this.getDeviceDescription());
        // Each flag becomes one byte, 1 for true and 0 for false; on reading, any nonzero byte
        // counts as true.
        out.writeByte(mSupportsPeekInNow ? (byte)1 : (byte)0);
        out.writeByte(mSupportsPeekInMotion ? (byte)1 : (byte)0);
        out.writeByte(mSupportsImageUpload ? (byte)1 : (byte)0);
    }

    public ImageSensorCameraItem()
    {

    }

    /**
     * Rebuilds an item from a parcel produced by writeToParcel; a null description written with
     * writeString reads back as null.
     */
    protected ImageSensorCameraItem(Parcel in)
    {
        this.setDeviceId(in.readInt());
        this.setDeviceDescription(in.readString());
        this.setSupportsPeekInNow(in.readByte() != 0);
        this.setSupportsPeekInMotion(in.readByte() != 0);
        this.setSupportsImageUpload(in.readByte() != 0);
    }

    /**
     * Required by Parcelable: Android calls createFromParcel to unparcel one item and newArray
     * when it needs an array of them.
     */
    public static final Creator<ImageSensorCameraItem> CREATOR = new Creator<ImageSensorCameraItem>() {
        @Override
        public ImageSensorCameraItem createFromParcel(Parcel source) {
            return new ImageSensorCameraItem(source);
        }

        @Override
        public ImageSensorCameraItem[] newArray(int size) {
            return new ImageSensorCameraItem[size];
        }
    };
}
