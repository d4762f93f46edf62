/*
 * Represents one Wi-Fi network entry: its name, an entered password, its strength, its encryption
 * and algorithm descriptions, and a flag marking it as stored. equals and hashCode cover all six
 * fields. They rely on the nested descriptions' own equals and hashCode.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import java.util.Objects;

public class WifiNetworkListItem
{
    private String mWifiName;
    private String mPassword;
    private int mNetworkStrength;
    private WirelessEncryptionProperties mEncryption;
    private WirelessEncryptionAlgorithmProperties mEncryptionAlgorithm;
    /**
     * Part of equality, so the same network listed once as stored and once as not stored gives two
     * unequal items.
     */
    private boolean isStoredWifi;

    public String getWifiName()
    {
        return mWifiName;
    }

    public void setWifiName(final String wifiName)
    {
        mWifiName = wifiName;
    }

    public String getPassword()
    {
        return mPassword;
    }

    public void setPassword(final String password)
    {
        mPassword = password;
    }

    public int getNetworkStrength()
    {
        return mNetworkStrength;
    }

    public void setNetworkStrength(final int networkStrength)
    {
        mNetworkStrength = networkStrength;
    }

    public WirelessEncryptionProperties getEncryption()
    {
        return mEncryption;
    }

    public void setEncryption(final WirelessEncryptionProperties encryption)
    {
        mEncryption = encryption;
    }

    public WirelessEncryptionAlgorithmProperties getEncryptionAlgorithm()
    {
        return mEncryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(final WirelessEncryptionAlgorithmProperties encryptionAlgorithm)
    {
        mEncryptionAlgorithm = encryptionAlgorithm;
    }

    public boolean isStoredWifi()
    {
        return isStoredWifi;
    }

    public void setStoredWifi(final boolean storedWifi)
    {
        isStoredWifi = storedWifi;
    }

    /**
     * Compares the two primitives first, then the strings and nested objects through
     * Objects.equals, which treats two nulls as equal. A change in strength alone makes two items
     * unequal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        WifiNetworkListItem that = (WifiNetworkListItem) o;

        if (mNetworkStrength != that.mNetworkStrength)
            return false;

        if (isStoredWifi != that.isStoredWifi)
            return false;

        if (!Objects.equals(mWifiName, that.mWifiName))
            return false;

        if (!Objects.equals(mPassword, that.mPassword))
            return false;

        if (!Objects.equals(mEncryption, that.mEncryption))
            return false;

        return Objects.equals(mEncryptionAlgorithm, that.mEncryptionAlgorithm);
    }

    /**
     * Objects.hash boxes the same six fields into an array, which keeps the hash consistent with
     * equals. The nested objects contribute through their own hashCode.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(mWifiName, mPassword, mNetworkStrength, mEncryption, mEncryptionAlgorithm, isStoredWifi);
    }
}
