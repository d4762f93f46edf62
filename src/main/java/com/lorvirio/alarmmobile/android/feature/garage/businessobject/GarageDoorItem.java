/*
 * Holds one garage door's id, name, status and remote-control support. It exposes these through
 * garage-specific accessors and through the MultiStateItem item accessors, which simply forward to
 * them. It is Parcelable: writeToParcel and the private Parcel constructor must handle fields in
 * the same order, and CREATOR rebuilds instances from a parcel.
 */
package com.lorvirio.alarmmobile.android.feature.garage.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

public class GarageDoorItem extends UberPollItem implements Parcelable, MultiStateItem{

    private String mDeviceName;
    private int mGarageDoorStatus;
    private boolean mSupportsRemoteControl;
    public GarageDoorItem() {

    }

    public String getGarageDoorName() {
        return mDeviceName;
    }

    public int getGarageDoorStatus() {
        return mGarageDoorStatus;
    }

    public boolean getSupportsRemoteControl() { return mSupportsRemoteControl; }

    public void setGarageDoorName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setGarageDoorStatus(int garageDoorStatus) {
        mGarageDoorStatus = garageDoorStatus;
    }

    public void setSupportsRemoteControl(boolean supportsRemoteControl) { mSupportsRemoteControl = supportsRemoteControl; }

    /**
     * The parameter type is GarageDoorItem, so this overloads equals rather than overriding it.
     * Java picks it only when the argument's static type is GarageDoorItem; a call through Object
     * resolves to the inherited equals.
     */
    public boolean equals(GarageDoorItem other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        // Compares id, name, status and the remote flag. A null name on this item throws
        // NullPointerException, while a null name only on the other item yields false.
        return this.getId() == other.getId() && this.getGarageDoorName().equals(other.getGarageDoorName()) && this.getGarageDoorStatus() == other.getGarageDoorStatus() && this.getSupportsRemoteControl() == other.getSupportsRemoteControl();

    }

    @Override
    public String getItemName() {
        return getGarageDoorName();
    }

    @Override
    public int getItemId() {
        return getId();
    }

    @Override
    public int getItemStatus() {
        return getGarageDoorStatus();
    }

    public boolean supportsRemoteControl() {
        return getSupportsRemoteControl();
    }

    @Override
    public String getName() {
        return getGarageDoorName();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Written fields are the inherited id, name, status, then the remote control flag as an int;
     * the Parcel constructor must read them in that same order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(getId());
        out.writeString(mDeviceName);
        out.writeInt(mGarageDoorStatus);
        out.writeInt(mSupportsRemoteControl ? 1 : 0);
    }

    /**
     * Android's Parcelable contract requires a public static field named CREATOR, which it uses to
     * rebuild items and item arrays from a parcel.
     */
    public static final Creator CREATOR = new Creator() {
        public GarageDoorItem createFromParcel(Parcel in) {
            return new GarageDoorItem(in);
        }

        public GarageDoorItem[] newArray(int size) {
            return new GarageDoorItem[size];
        }
    };

    private GarageDoorItem(Parcel in) {
        // The id is read first because writeToParcel writes it first; it is stored through the
        // inherited setter.
        setId(in.readInt());
        mDeviceName = in.readString();
        mGarageDoorStatus = in.readInt();
        // Any non-zero int reads as true, which matches the 1 written for true and the 0 written
        // for false.
        mSupportsRemoteControl = in.readInt() != 0;
    }

}
