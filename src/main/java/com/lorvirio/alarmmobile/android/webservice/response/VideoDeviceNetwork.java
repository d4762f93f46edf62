/*
 * Holds the network settings of a video device and makes them Parcelable so Android can pass them
 * between components. writeToParcel and the Parcel constructor must handle the same six values in
 * the same order, and CREATOR rebuilds instances through that constructor. The encryption type and
 * the address list can be set and parcelled but have no getters.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VideoDeviceNetwork implements Parcelable
{
    private String mGatewayAddress;
    private String mSubnetMask;
    private WifiEncryptionTypeEnum mWifiEncryptionTypeEnum;
    private String mDns1;
    private String mDns2;
    /**
     * May be null; writeStringList and createStringArrayList carry a null list across the parcel
     * as null.
     */
    private ArrayList<String> mAvailableIpsInTheSubnet;


    public String getGatewayAddress()
    {
        return mGatewayAddress;
    }

    public void setGatewayAddress(String gatewayAddress)
    {
        this.mGatewayAddress = gatewayAddress;
    }

    public String getSubnetMask()
    {
        return mSubnetMask;
    }

    public void setSubnetMask(String subnetMask)
    {
        this.mSubnetMask = subnetMask;
    }

    public void setWifiEncryptionTypeEnum(WifiEncryptionTypeEnum wifiEncryptionTypeEnum)
    {
        this.mWifiEncryptionTypeEnum = wifiEncryptionTypeEnum;
    }

    public String getDns1() {
        return mDns1;
    }

    public void setDns1(String dns1)
    {
        this.mDns1 = dns1;
    }

    public String getDns2()
    {
        return mDns2;
    }

    public void setDns2(String dns2) {
        this.mDns2 = dns2;
    }

    public void setAvailableIpsInTheSubnet(ArrayList<String> availableIpsInTheSubnet)
    {
        this.mAvailableIpsInTheSubnet = availableIpsInTheSubnet;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.mGatewayAddress);
        dest.writeString(this.mSubnetMask);
        // The enum is written by ordinal, not by getValue, with -1 for null. For example, WPS is
        // written as 5 although its value is 6, so reordering the enum's constants would change
        // what existing parcels decode to.
        dest.writeInt(this.mWifiEncryptionTypeEnum == null ? -1 : this.mWifiEncryptionTypeEnum.ordinal());
        dest.writeString(this.mDns1);
        dest.writeString(this.mDns2);
        dest.writeStringList(this.mAvailableIpsInTheSubnet);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public VideoDeviceNetwork()
    {
    }

    protected VideoDeviceNetwork(Parcel in)
    {
        this.mGatewayAddress = in.readString();
        this.mSubnetMask = in.readString();
        int tmpMWifiEncryptionTypeEnum = in.readInt();
        // Reverses the ordinal encoding: -1 restores null, and any other number indexes values(),
        // so 5 becomes WPS.
        this.mWifiEncryptionTypeEnum = tmpMWifiEncryptionTypeEnum == -1 ? null : WifiEncryptionTypeEnum.values()[tmpMWifiEncryptionTypeEnum];
        this.mDns1 = in.readString();
        this.mDns2 = in.readString();
        this.mAvailableIpsInTheSubnet = in.createStringArrayList();
    }

    public static final Parcelable.Creator<VideoDeviceNetwork> CREATOR = new Parcelable.Creator<VideoDeviceNetwork>()
    {
        @Override
        public VideoDeviceNetwork createFromParcel(Parcel source)
        {
            return new VideoDeviceNetwork(source);
        }

        @Override
        public VideoDeviceNetwork[] newArray(int size)
        {
            return new VideoDeviceNetwork[size];
        }
    };
}
