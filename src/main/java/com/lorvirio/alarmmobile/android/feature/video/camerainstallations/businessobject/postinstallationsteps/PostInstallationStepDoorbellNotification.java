/*
 * Doorbell-notification post-installation step, always supported, that reuses the call-out
 * fragment with a doorbell notification page item for its content.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationCallOutFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

public class PostInstallationStepDoorbellNotification extends PostInstallationStep {

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public AlarmFragment getPostInstallationFragment(SharedInstallingCamera installingCamera, int stepIndex) {
        // Same fragment class as the call-out step; only this page item differs, supplying the
        // doorbell values.
        return PostInstallationCallOutFragment.newInstance(installingCamera,stepIndex,new PostInstallationStepDoorbellNotificationPageItem());
    }
}
