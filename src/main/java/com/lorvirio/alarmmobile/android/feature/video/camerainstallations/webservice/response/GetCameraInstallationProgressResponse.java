/*
 * Carries an installation-progress reply: a map from string keys to InstallingCamera entries, plus
 * a flag saying whether another device can be installed. Equality requires the exact same class,
 * the same flag and equal maps, where two null maps count as equal. hashCode combines the same two
 * fields, so equal objects hash alike.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallingCamera;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.Map;

public class GetCameraInstallationProgressResponse extends BaseResponse {
    private Map<String, InstallingCamera> mInstallingCameras;
    private boolean mCanInstallAnotherDevice;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || GetCameraInstallationProgressResponse.class != o.getClass()) return false;

        GetCameraInstallationProgressResponse that = (GetCameraInstallationProgressResponse) o;

        // The boolean is checked first because it is cheaper than comparing the maps.
        if (mCanInstallAnotherDevice != that.mCanInstallAnotherDevice) return false;
        return mInstallingCameras != null ? mInstallingCameras.equals(that.mInstallingCameras) : that.mInstallingCameras == null;

    }

    @Override
    public int hashCode() {
        // A null map contributes 0, e.g. a null map with the flag true hashes to 31 * 0 + 1 = 31.
        int result = mInstallingCameras != null ? mInstallingCameras.hashCode() : 0;
        result = 31 * result + (mCanInstallAnotherDevice ? 1 : 0);
        return result;
    }

    public Map<String, InstallingCamera> getInstallingCameras() {
        return mInstallingCameras;
    }

    public void setInstallingCameras(Map<String, InstallingCamera> installingCameras) {
        mInstallingCameras = installingCameras;
    }

    public boolean canInstallAnotherDevice() {
        return mCanInstallAnotherDevice;
    }

    public void setCanInstallAnotherDevice(boolean canInstallAnotherDevice) {
        mCanInstallAnotherDevice = canInstallAnotherDevice;
    }
}
