/*
 * Represents a Wi-Fi network found by a scan, holding its SSID, BSSID, an open-network flag and a
 * password the user typed, and lets it travel through Android Parcels. writeToParcel and the
 * Parcel constructor handle the four fields in the same order because a Parcel is read back by
 * position, and CREATOR is what Android uses to rebuild instances. equals and hashCode cover all
 * four fields, so two items for the same network differ when their entered passwords differ.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ScannedWifiItem implements Parcelable {

    private String mSsid;
    private String mBssid;
    private boolean mIsOpenNetwork;
    private String mUserEnteredPassword;

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes means an instance of a subclass never equals a plain
        // ScannedWifiItem.
        if (obj == null || ScannedWifiItem.class != obj.getClass()) {
            return false;
        }
        ScannedWifiItem that = (ScannedWifiItem) obj;
        return mIsOpenNetwork == that.mIsOpenNetwork
                && Objects.equals(mSsid, that.mSsid)
                && Objects.equals(mBssid, that.mBssid)
                && Objects.equals(mUserEnteredPassword, that.mUserEnteredPassword);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSsid, mBssid, mIsOpenNetwork, mUserEnteredPassword);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSsid);
        dest.writeString(mBssid);
        // The flag is written as a single byte, 1 for an open network and 0 otherwise; the
        // constructor reads any nonzero byte back as true.
        dest.writeByte(mIsOpenNetwork ? (byte) 0x01 : (byte) 0x00);
        dest.writeString(mUserEnteredPassword);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScannedWifiItem> CREATOR = new Creator<ScannedWifiItem>() {
        @Override
        public ScannedWifiItem createFromParcel(Parcel in) {
            return new ScannedWifiItem(in);
        }

        @Override
        public ScannedWifiItem[] newArray(int size) {
            return new ScannedWifiItem[ size ];
        }
    };

    /**
     * Reads SSID, BSSID, flag byte and password in the order writeToParcel wrote them; changing
     * one order without the other would shift values into the wrong fields.
     */
    protected ScannedWifiItem(Parcel in) {
        mSsid = in.readString();
        mBssid = in.readString();
        mIsOpenNetwork = in.readByte() != 0;
        mUserEnteredPassword = in.readString();
    }

}
