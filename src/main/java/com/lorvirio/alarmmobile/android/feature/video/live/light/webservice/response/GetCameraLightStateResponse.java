package com.lorvirio.alarmmobile.android.feature.video.live.light.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Answer to GetCameraLightStateRequest: whether the camera's light is on.
 */
public class GetCameraLightStateResponse extends BaseResponse {
    private boolean mIsOn;

    public boolean isOn() {
        return mIsOn;
    }

    public void setIsOn(boolean isOn) {
        mIsOn = isOn;
    }
}
