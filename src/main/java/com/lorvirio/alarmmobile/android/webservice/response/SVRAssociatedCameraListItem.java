package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * An associated camera linked to an SVR
 */
public class SVRAssociatedCameraListItem extends CameraListItem {
    /**
     * Channel string as received, stored unparsed.
     */
    private String mChannel;

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }
}
