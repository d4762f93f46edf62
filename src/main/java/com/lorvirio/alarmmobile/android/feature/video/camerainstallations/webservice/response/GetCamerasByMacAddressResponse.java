/*
 * Holds the cameras a MAC-address lookup returned and hands back new entries for those not in a
 * caller-supplied set of known addresses.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GetCamerasByMacAddressResponse extends BaseResponse {
    private List<CameraOfSelectedModel> mCameraList;

    public void setCameraList(List<CameraOfSelectedModel> cameraList) {
        this.mCameraList = cameraList;
    }

    /**
     * Drops cameras with a null or empty MAC and those whose lowercased MAC is in the set. Only
     * the camera's MAC is lowercased, so the set must hold lowercase addresses. Example: set
     * {"aa:bb"} excludes a camera with "AA:BB". The camera list must be set first, or the loop
     * throws NullPointerException.
     */
    public List<CameraOfSelectedModel> getFilteredCameraList(Set<String> existingMacAddresses) {
        List<CameraOfSelectedModel> returnList = new ArrayList<>();
        for (CameraOfSelectedModel camera : mCameraList) {
            if (!BaseStringUtils.isNullOrEmpty(camera.getMacAddress()) && !existingMacAddresses.contains(camera.getMacAddress().toLowerCase())) {
                returnList.add(new CameraOfSelectedModel(camera));
            }
        }

        return returnList;
    }
}
