/*
 * Fallback step for types the factory does not map: it is never supported, yields a null fragment,
 * and its web view item reads as NOT_SET because none is ever set.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

/**
 * Class for representing an unknown post installation step.
 */
public class PostInstallationStepUnknown extends PostInstallationStep {

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public AlarmFragment getPostInstallationFragment(SharedInstallingCamera installingCamera, int stepIndex) {

        // Always returns null;
        return null;
    }
}
