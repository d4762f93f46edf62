package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Energy usage response that also carries the usage image as raw bytes.
 */
public class GetEnergyUsageImageResponse
    extends GetEnergyUsageResponse
{
    private byte[] mRawBytes;

    /**
     * @return The image as a raw byte array
     */
    public byte[] getRawBytes()
    {
        return mRawBytes;
    }

    /**
     * @param rawBytes
     *            The raw bytes to set
     */
    public void setRawBytes(byte[] rawBytes)
    {
        // Stores the array reference, so later changes by the caller show up here.
        mRawBytes = rawBytes;
    }
}
