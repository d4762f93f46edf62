/*
 * Adds the raw frame bytes to the fields of VideoFrameResponseWithoutFrame; the array is stored
 * and returned as given, not copied.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class VideoFrameResponse extends VideoFrameResponseWithoutFrame
{
    private byte[] mRawBytes;

    public byte[] getRawBytes()
    {
        return mRawBytes;
    }

    public void setRawBytes(byte[] rawBytes)
    {
        this.mRawBytes = rawBytes;
    }
}
