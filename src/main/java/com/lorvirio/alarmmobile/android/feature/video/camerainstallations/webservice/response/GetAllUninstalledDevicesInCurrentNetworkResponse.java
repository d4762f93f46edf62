/*
 * Holds the cameras returned for the uninstalled-devices query. It can also produce a filtered
 * copy that drops cameras whose MAC address the caller already knows.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GetAllUninstalledDevicesInCurrentNetworkResponse extends BaseResponse {
    private List<CameraOfSelectedModel> mCameraList;

    /**
     * Creates and stores an empty list when none was set, so callers get a non-null list and later
     * additions to it stay in this response.
     */
    public List<CameraOfSelectedModel> getCameraList() {
        if (mCameraList == null) {
            mCameraList = new ArrayList<>();
        }

        return mCameraList;
    }

    public void setCameraList(List<CameraOfSelectedModel> mCameraList) {
        this.mCameraList = mCameraList;
    }

    /**
     * The filter reads mCameraList directly, not through getCameraList. Only the camera's MAC is
     * lowercased, so the set must hold lowercase entries. For example, with the set {"aa:bb"}, a
     * camera with MAC "AA:BB" is dropped, one with an empty MAC is dropped, and "CC:DD" is kept as
     * a new CameraOfSelectedModel built from the original.
     */
    public List<CameraOfSelectedModel> getFilteredCameraList(Set<String> providedMacAddresses) {
        List<CameraOfSelectedModel> filteredList = new ArrayList<>();

        for (CameraOfSelectedModel model : mCameraList) {
            if (!BaseStringUtils.isNullOrEmpty(model.getMacAddress()) &&
                    !providedMacAddresses.contains(model.getMacAddress().toLowerCase())) {
                filteredList.add(new CameraOfSelectedModel(model));
            }
        }
        return filteredList;
    }
}
