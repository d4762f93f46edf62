/*
 * Call-out post-installation step that is always supported and builds its page from the shared
 * call-out fragment, fed with a call-out notification page item.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationCallOutFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

public class PostInstallationStepCallOut extends PostInstallationStep {

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public AlarmFragment getPostInstallationFragment(SharedInstallingCamera installingCamera, int stepIndex) {
        // The doorbell step uses this same fragment class; only the page item passed here supplies
        // the call-out values.
        return PostInstallationCallOutFragment.newInstance(installingCamera,stepIndex, new PostInstallationStepCallOutNotificationPageItem());
    }
}
