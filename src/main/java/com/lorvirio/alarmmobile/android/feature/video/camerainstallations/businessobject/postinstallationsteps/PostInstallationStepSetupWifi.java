/*
 * Wi-Fi setup post-installation step that reports itself unsupported and returns a null fragment
 * for every camera and step index.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

public class PostInstallationStepSetupWifi extends PostInstallationStep {

    @Override
    public boolean isSupported() {
        // Fixed false, whatever the camera or its state.
        return false;
    }

    @Override
    public AlarmFragment getPostInstallationFragment(SharedInstallingCamera installingCamera, int stepIndex) {

        // Always returns null
        return null;
    }
}
