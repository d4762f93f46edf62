package com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.List;

/**
 * Answer to GetAllSirenInfoForUnitRequest: the siren of every camera of the unit that has one.
 */
public class GetAllSirenDeviceResponse extends BaseResponse {
    private List<CameraSirenInfoDTO> mCamerasSirenInfo;

    public List<CameraSirenInfoDTO> getCamerasSirenInfo() {
        return mCamerasSirenInfo;
    }

    public void setCamerasSirenInfo(List<CameraSirenInfoDTO> camerasSirenInfo) {
        mCamerasSirenInfo = camerasSirenInfo;
    }
}
