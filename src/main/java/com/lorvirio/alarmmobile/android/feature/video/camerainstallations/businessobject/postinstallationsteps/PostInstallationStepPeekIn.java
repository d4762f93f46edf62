/*
 * Peek-in post-installation step that is always supported and hands the installing camera and step
 * index to the peek-in fragment factory, with no page item of its own.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepPeekInFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

public class PostInstallationStepPeekIn extends PostInstallationStep {

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public AlarmFragment getPostInstallationFragment(SharedInstallingCamera installingCamera, int stepIndex) {
        // A new fragment is built on each call.
        return PostInstallationStepPeekInFragment.newInstance(installingCamera, stepIndex);
    }
}
