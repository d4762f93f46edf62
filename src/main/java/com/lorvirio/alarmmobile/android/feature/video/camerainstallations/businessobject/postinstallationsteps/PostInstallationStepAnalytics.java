/*
 * Analytics post-installation step: it reports itself as unsupported and, for any camera and step
 * index, hands back a null fragment instead of a page.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

public class PostInstallationStepAnalytics extends PostInstallationStep {

    @Override
    public boolean isSupported() {
        // Fixed false, independent of the camera or the step index.
        return false;
    }

    @Override
    public AlarmFragment getPostInstallationFragment(SharedInstallingCamera installingCamera, int stepIndex) {

        // Always returns null
        return null;
    }
}
