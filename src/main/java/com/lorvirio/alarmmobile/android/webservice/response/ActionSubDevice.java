/*
 * Holds the name and image of an open sensor attached to a primary device, as a Parcelable value.
 * Within this class the two fields are assigned only by the Parcel constructor; after the
 * no-argument constructor they stay null. writeToParcel writes them in the same order the Parcel
 * constructor reads them.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class for all actions that are attached to a primary device
 */
public class ActionSubDevice implements Parcelable{
    private String OpenSensorName;
    private String OpenSensorImage;

    public String getOpenSensorName() {
        return OpenSensorName;
    }

    public String getOpenSensorImage() {
        return OpenSensorImage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ActionSubDevice.class != o.getClass()) {
            return false;
        }

        ActionSubDevice that = (ActionSubDevice) o;

        // Name and image are compared null-safely, so null on both sides counts as a match.
        // hashCode uses 0 for nulls to stay consistent with this.
        if (getOpenSensorName() != null ? !getOpenSensorName().equals(that.getOpenSensorName()) : that.getOpenSensorName() != null) {
            return false;
        }

        return getOpenSensorImage() != null ? getOpenSensorImage().equals(that.getOpenSensorImage()) : that.getOpenSensorImage() == null;

    }

    @Override
    public int hashCode() {
        int result = getOpenSensorName() != null ? getOpenSensorName().hashCode() : 0;
        result = 31 * result + (getOpenSensorImage() != null ? getOpenSensorImage().hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getOpenSensorName());
        dest.writeString(getOpenSensorImage());
    }

    public static final Parcelable.Creator<ActionSubDevice> CREATOR = new Parcelable.Creator<ActionSubDevice>() {
        public ActionSubDevice createFromParcel(Parcel in) {
            return new ActionSubDevice(in);
        }

        public ActionSubDevice[] newArray(int size) {
            return new ActionSubDevice[size];
        }
    };

    public ActionSubDevice() {

    }

    public ActionSubDevice(Parcel in) {
        OpenSensorName = in.readString();
        OpenSensorImage = in.readString();
    }
}
