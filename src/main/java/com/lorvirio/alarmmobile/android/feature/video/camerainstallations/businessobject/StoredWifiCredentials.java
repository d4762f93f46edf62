/*
 * Holds one saved Wi-Fi network as a mutable bean: its name, encryption and algorithm codes,
 * signal strength, an encrypted password string, the devices on that network and a network device
 * type. Callers fill it through setters and read it through getters. getDeviceNamesOnNetwork turns
 * the device list into a list of names. equals and hashCode cover every field, so an instance can
 * sit in hash collections as long as its fields stay unchanged.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import java.util.ArrayList;
import java.util.List;

public class StoredWifiCredentials
{
    private String mSsid;
    private int mEncryptionType;
    private int mAlgorithmType;
    /**
     * Has a setter but no getter. Only equals and hashCode read it, so it still decides whether
     * two entries match.
     */
    private int mSignalStrength;
    private String mEncryptedPassword;
    private List<DeviceOnNetwork> mDevicesOnNetworkList;
    private NetworkDeviceTypeEnum mNetworkDeviceType;

    public String getSsid()
    {
        return mSsid;
    }

    public void setSsid(final String ssid)
    {
        mSsid = ssid;
    }

    public int getEncryptionType()
    {
        return mEncryptionType;
    }

    public void setEncryptionType(final int encryptionType)
    {
        mEncryptionType = encryptionType;
    }

    public int getAlgorithmType()
    {
        return mAlgorithmType;
    }

    public void setAlgorithmType(final int algorithmType)
    {
        mAlgorithmType = algorithmType;
    }

    public void setSignalStrength(final int signalStrength)
    {
        mSignalStrength = signalStrength;
    }

    public String getEncryptedPassword()
    {
        return mEncryptedPassword;
    }

    public void setEncryptedPassword(final String encryptedPassword)
    {
        mEncryptedPassword = encryptedPassword;
    }

    public List<DeviceOnNetwork> getDevicesOnNetworkList()
    {
        return mDevicesOnNetworkList;
    }

    public void setDevicesOnNetworkList(final List<DeviceOnNetwork> devicesOnNetworkList)
    {
        mDevicesOnNetworkList = devicesOnNetworkList;
    }

    public NetworkDeviceTypeEnum getNetworkDeviceType()
    {
        return mNetworkDeviceType;
    }

    /**
     * Takes a raw int and stores the result of NetworkDeviceTypeEnum.fromInt, so
     * getNetworkDeviceType returns the converted enum rather than the int that was passed in.
     */
    public void setNetworkDeviceType(final int networkDeviceType)
    {
        mNetworkDeviceType = NetworkDeviceTypeEnum.fromInt(networkDeviceType);
    }

    /**
     * Builds a new list on each call, with one name per device in list order and duplicates kept.
     * If the device list was never set, the for loop throws NullPointerException.
     */
    public List<String> getDeviceNamesOnNetwork()
    {
        List<String> deviceNames = new ArrayList<>();

        for (DeviceOnNetwork device : getDevicesOnNetworkList())
        {
            deviceNames.add(device.getDeviceName());
        }

        return deviceNames;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        StoredWifiCredentials that = (StoredWifiCredentials) o;

        if (mEncryptionType != that.mEncryptionType)
            return false;

        if (mAlgorithmType != that.mAlgorithmType)
            return false;

        if (mSignalStrength != that.mSignalStrength)
            return false;

        if (mSsid != null ? !mSsid.equals(that.mSsid) : that.mSsid != null)
            return false;

        if (mEncryptedPassword != null ? !mEncryptedPassword.equals(that.mEncryptedPassword) : that.mEncryptedPassword != null)
            return false;

        // List.equals compares element by element in order, so the same devices held in a
        // different order make two entries unequal.
        if (mDevicesOnNetworkList != null ? !mDevicesOnNetworkList.equals(that.mDevicesOnNetworkList) : that.mDevicesOnNetworkList != null)
            return false;

        return mNetworkDeviceType == that.mNetworkDeviceType;
    }

    @Override
    public int hashCode()
    {
        // Folds the fields in equals order with factor 31, counting null as 0. For example, null
        // strings and list, codes 2 and 1, strength 0 and a null enum give 2, 63, 1953, 60543,
        // 1876833, then 58181823.
        int result = mSsid != null ? mSsid.hashCode() : 0;
        result = 31 * result + mEncryptionType;
        result = 31 * result + mAlgorithmType;
        result = 31 * result + mSignalStrength;
        result = 31 * result + (mEncryptedPassword != null ? mEncryptedPassword.hashCode() : 0);
        result = 31 * result + (mDevicesOnNetworkList != null ? mDevicesOnNetworkList.hashCode() : 0);
        result = 31 * result + (mNetworkDeviceType != null ? mNetworkDeviceType.hashCode() : 0);
        return result;
    }
}
