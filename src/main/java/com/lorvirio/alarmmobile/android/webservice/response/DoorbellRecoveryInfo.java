/*
 * Carries the texts and network details a doorbell recovery screen needs, and moves them between
 * Android components as a Parcelable. Setters fill the message texts, the device name (taken from
 * a camera item), the SSID and a subnet/netmask/gateway triplet. The gateway, subnet-mask and DNS
 * getters delegate to a VideoDeviceNetwork that is only filled in when the object is rebuilt from
 * a parcel. equals and hashCode compare only the show flag and the eight message strings.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.Triplet;

/**
 * The recovery info that should be shown for a doorbell.
 */

public class DoorbellRecoveryInfo implements Parcelable {
    private boolean mShowRecoveryInfo;
    private String mMessageHeader;
    private String mMessageSummary;
    private String mInitialMessage;
    private String mAdvancedNetworkMessage;

    private String mConnectToSameWifiNetworkHeader;
    private String mConnectToSameWifiNetworkSummary;

    private String mRetrievingNetworkInfoErrorHeader;
    private String mRetrievingNetworkInfoErrorSummary;

    private String mDeviceName;
    private String mSsid;
    /**
     * Holds, in order, the subnet, netmask and gateway passed to setWifiInfo; null until that call
     * or an unparcel.
     */
    private Triplet<String, String, String> mDhcpInfo;
    /**
     * No setter here; only the Parcel constructor assigns it, so it is null on an instance built
     * with the default constructor.
     */
    private String mUnreachableIp;
    /**
     * Only the Parcel constructor assigns it. The four getters that delegate to it need an
     * instance unparceled with a non-null network.
     */
    private VideoDeviceNetwork mVideoDeviceNetwork;

    /* Getters and setters */

    public boolean showRecoveryInfo() {
        return mShowRecoveryInfo;
    }

    public void setShowRecoveryInfo(boolean showRecoveryInfo) {
        this.mShowRecoveryInfo = showRecoveryInfo;
    }

    public String getMessageHeader() {
        return mMessageHeader;
    }

    public void setMessageHeader(String messageHeader) {
        this.mMessageHeader = messageHeader;
    }

    public String getMessageSummary() {
        return mMessageSummary;
    }

    public void setMessageSummary(String messageSummary) {
        this.mMessageSummary = messageSummary;
    }

    public String getInitialMessage() {
        return mInitialMessage;
    }

    public void setInitialMessage(String initialMessage) {
        mInitialMessage = initialMessage;
    }

    public String getAdvancedNetworkMessage() {
        return mAdvancedNetworkMessage;
    }

    public void setAdvancedNetworkMessage(String advancedNetworkMessage) {
        mAdvancedNetworkMessage = advancedNetworkMessage;
    }

    public String getConnectToSameWifiNetworkHeader() {
        return mConnectToSameWifiNetworkHeader;
    }

    public void setConnectToSameWifiNetworkHeader(String connectToSameWifiNetworkHeader) {
        mConnectToSameWifiNetworkHeader = connectToSameWifiNetworkHeader;
    }

    public String getConnectToSameWifiNetworkSummary() {
        return mConnectToSameWifiNetworkSummary;
    }

    public void setConnectToSameWifiNetworkSummary(String connectToSameWifiNetworkSummary) {
        mConnectToSameWifiNetworkSummary = connectToSameWifiNetworkSummary;
    }

    public String getRetrievingNetworkInfoErrorHeader() {
        return mRetrievingNetworkInfoErrorHeader;
    }

    public void setRetrievingNetworkInfoErrorHeader(String retrievingNetworkInfoErrorHeader) {
        this.mRetrievingNetworkInfoErrorHeader = retrievingNetworkInfoErrorHeader;
    }

    public String getRetrievingNetworkInfoErrorSummary() {
        return mRetrievingNetworkInfoErrorSummary;
    }

    public void setRetrievingNetworkInfoErrorSummary(String retrievingNetworkInfoErrorSummary) {
        this.mRetrievingNetworkInfoErrorSummary = retrievingNetworkInfoErrorSummary;
    }

    /**
     * A null camera item gives an empty string rather than null; otherwise the camera description
     * is used. There is no getter, but the value is parcelled and shown by toString.
     */
    public void setDeviceName(CameraListItem cameraListItem) {
        mDeviceName = (cameraListItem == null) ? "" : cameraListItem.getCameraDescription();
    }

    public void setSsid(String ssid) {
        mSsid = ssid;
    }

    public String getSsid() {
        return mSsid;
    }

    /**
     * Replaces any earlier triplet with a new one rather than updating it.
     */
    public void setWifiInfo(String wifiSubnet, String wifiNetmask, String wifiGateway) {
        mDhcpInfo = new Triplet<String, String, String>(wifiSubnet, wifiNetmask, wifiGateway);
    }

    public Triplet<String, String, String> getWifiInfo() {
        return mDhcpInfo;
    }

    public String getUnreachableIp() {
        return mUnreachableIp;
    }

    /**
     * Precondition: mVideoDeviceNetwork must be set, which only happens through the Parcel
     * constructor; the same holds for the subnet-mask and DNS getters.
     */
    public String getGatewayAddress() {
        return mVideoDeviceNetwork.getGatewayAddress();
    }

    public String getSubnetMask() {
        return mVideoDeviceNetwork.getSubnetMask();
    }

    public String getDns1() {
        return mVideoDeviceNetwork.getDns1();
    }

    public String getDns2() {
        return mVideoDeviceNetwork.getDns2();
    }

    /* Serialization and Comparison */

    @Override
    public boolean equals(Object o) {
        // Device name, SSID, DHCP triplet, unreachable IP and network are not compared, so two
        // objects that differ only in those fields are equal.
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals an instance of this
        // class.
        if (o != null && DoorbellRecoveryInfo.class == o.getClass()) {
            DoorbellRecoveryInfo that = (DoorbellRecoveryInfo) o;

            if (mShowRecoveryInfo != that.mShowRecoveryInfo) return false;
            if (mMessageHeader != null ? !mMessageHeader.equals(that.mMessageHeader) : that.mMessageHeader != null)
                return false;
            if (mMessageSummary != null ? !mMessageSummary.equals(that.mMessageSummary) : that.mMessageSummary != null)
                return false;
            if (mInitialMessage != null ? !mInitialMessage.equals(that.mInitialMessage) : that.mInitialMessage != null)
                return false;
            if (mAdvancedNetworkMessage != null ? !mAdvancedNetworkMessage.equals(that.mAdvancedNetworkMessage) : that.mAdvancedNetworkMessage != null)
                return false;
            if (mConnectToSameWifiNetworkHeader != null ? !mConnectToSameWifiNetworkHeader.equals(that.mConnectToSameWifiNetworkHeader) : that.mConnectToSameWifiNetworkHeader != null)
                return false;
            if (mConnectToSameWifiNetworkSummary != null ? !mConnectToSameWifiNetworkSummary.equals(that.mConnectToSameWifiNetworkSummary) : that.mConnectToSameWifiNetworkSummary != null)
                return false;
            if (mRetrievingNetworkInfoErrorHeader != null ? !mRetrievingNetworkInfoErrorHeader.equals(that.mRetrievingNetworkInfoErrorHeader) : that.mRetrievingNetworkInfoErrorHeader != null)
                return false;
            // The last string comparison is folded into the return: true only when both summaries
            // are null or equal.
            return !(mRetrievingNetworkInfoErrorSummary != null ? !mRetrievingNetworkInfoErrorSummary.equals(that.mRetrievingNetworkInfoErrorSummary) : that.mRetrievingNetworkInfoErrorSummary != null);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields as equals, so equal objects hash alike. Each step computes
        // 31 * result plus the field's hash, with null counting as 0. For example, a false flag
        // with all eight strings null gives 0.
        int result = (mShowRecoveryInfo ? 1 : 0);
        result = 31 * result + (mMessageHeader != null ? mMessageHeader.hashCode() : 0);
        result = 31 * result + (mMessageSummary != null ? mMessageSummary.hashCode() : 0);
        result = 31 * result + (mInitialMessage != null ? mInitialMessage.hashCode() : 0);
        result = 31 * result + (mAdvancedNetworkMessage != null ? mAdvancedNetworkMessage.hashCode() : 0);
        result = 31 * result + (mConnectToSameWifiNetworkHeader != null ? mConnectToSameWifiNetworkHeader.hashCode() : 0);
        result = 31 * result + (mConnectToSameWifiNetworkSummary != null ? mConnectToSameWifiNetworkSummary.hashCode() : 0);
        result = 31 * result + (mRetrievingNetworkInfoErrorHeader != null ? mRetrievingNetworkInfoErrorHeader.hashCode() : 0);
        result = 31 * result + (mRetrievingNetworkInfoErrorSummary != null ? mRetrievingNetworkInfoErrorSummary.hashCode() : 0);
        return result;
    }

    public DoorbellRecoveryInfo() {

    }

    @Override
    public String toString() {
        // Includes the device name, SSID and DHCP triplet but not the connect/error texts, the
        // unreachable IP or the network.
        return "DoorbellRecoveryInfo{" +
                "mShowRecoveryInfo=" + mShowRecoveryInfo +
                ", mMessageHeader='" + mMessageHeader + '\'' +
                ", mMessageSummary='" + mMessageSummary + '\'' +
                ", mInitialMessage='" + mInitialMessage + '\'' +
                ", mAdvancedNetworkMessage='" + mAdvancedNetworkMessage + '\'' +
                ", mDeviceName='" + mDeviceName + '\'' +
                ", mSsid='" + mSsid + '\'' +
                ", mDhcpInfo=" + mDhcpInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(mShowRecoveryInfo ? (byte) 1 : (byte) 0);
        dest.writeString(mMessageHeader);
        dest.writeString(mMessageSummary);
        dest.writeString(mInitialMessage);
        dest.writeString(mAdvancedNetworkMessage);
        dest.writeString(mConnectToSameWifiNetworkHeader);
        dest.writeString(mConnectToSameWifiNetworkSummary);
        dest.writeString(mRetrievingNetworkInfoErrorHeader);
        dest.writeString(mRetrievingNetworkInfoErrorSummary);
        dest.writeString(mDeviceName);
        dest.writeString(mSsid);
        // Uses Java serialization for the triplet, which writeSerializable accepts only as a
        // Serializable. A null triplet round-trips as null.
        dest.writeSerializable(mDhcpInfo);
        dest.writeString(mUnreachableIp);
        // Passes the caller's flags on. The reader loads it with VideoDeviceNetwork's class
        // loader.
        dest.writeParcelable(mVideoDeviceNetwork, flags);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding a field means inserting it at the
     * same position in both, or every later value is read from the wrong slot.
     */
    protected DoorbellRecoveryInfo(Parcel in) {
        mShowRecoveryInfo = in.readByte() != 0;
        mMessageHeader = in.readString();
        mMessageSummary = in.readString();
        mInitialMessage = in.readString();
        mAdvancedNetworkMessage = in.readString();
        mConnectToSameWifiNetworkHeader = in.readString();
        mConnectToSameWifiNetworkSummary = in.readString();
        mRetrievingNetworkInfoErrorHeader = in.readString();
        mRetrievingNetworkInfoErrorSummary = in.readString();
        mDeviceName = in.readString();
        mSsid = in.readString();
        // readSerializable returns a plain Serializable, so the cast to the generic triplet is
        // unchecked.
        mDhcpInfo = (Triplet<String, String, String>) in.readSerializable();
        mUnreachableIp = in.readString();
        mVideoDeviceNetwork = in.readParcelable(VideoDeviceNetwork.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and to size typed arrays when
     * unparcelling.
     */
    public static final Parcelable.Creator<DoorbellRecoveryInfo> CREATOR = new Parcelable.Creator<DoorbellRecoveryInfo>() {
        @Override
        public DoorbellRecoveryInfo createFromParcel(Parcel source) {
            return new DoorbellRecoveryInfo(source);
        }

        @Override
        public DoorbellRecoveryInfo[] newArray(int size) {
            return new DoorbellRecoveryInfo[size];
        }
    };
}
