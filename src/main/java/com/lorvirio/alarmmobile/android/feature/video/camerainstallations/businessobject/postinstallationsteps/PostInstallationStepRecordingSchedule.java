/*
 * Recording-schedule post-installation step: always supported, it creates its page by passing the
 * installing camera and step index to the recording-schedule fragment factory.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepRecordingScheduleFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

public class PostInstallationStepRecordingSchedule extends PostInstallationStep {
    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public AlarmFragment getPostInstallationFragment(SharedInstallingCamera installingCamera, int stepIndex) {
        // No page item is passed here, unlike the call-out and doorbell steps.
        return PostInstallationStepRecordingScheduleFragment.newInstance(installingCamera, stepIndex);
    }
}
