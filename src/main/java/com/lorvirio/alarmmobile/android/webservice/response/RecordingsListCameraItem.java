/*
 * Identifies one camera in a recording schedule by its MAC address and channel; the camera
 * description setter accepts a value and discards it.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class RecordingsListCameraItem
{
    private String mMacAddress;
    private int mChannel;

    public String getMacAddress() { return mMacAddress; }
    public int getChannel() { return mChannel; }

    public void setMacAddress(String macAddress) { mMacAddress = macAddress; }
    public void setChannel(int channel) { mChannel = channel; }
    public void setCameraDescription(String cameraDescription) {
        // Do Nothing.
    }
}
