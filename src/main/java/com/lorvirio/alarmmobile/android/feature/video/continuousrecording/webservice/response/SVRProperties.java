/*
 * Carries the SVR camera item for a continuous-recording response; only setSVR stores its
 * argument, and the other setters take their values without keeping them.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamConnectionType;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

public class SVRProperties {
    private CameraListItem mSVR;

    public void setSVR(CameraListItem SVR) {
        mSVR = SVR;
    }

    public void setStreamConnectionType(StreamConnectionType streamConnectionType) { }

    public void setIsResponding(boolean isResponding) { }

    public void setCameraChannel(String cameraChannel) { }

    public void setInstallDateUtc(String installDateUtc) {}
}
