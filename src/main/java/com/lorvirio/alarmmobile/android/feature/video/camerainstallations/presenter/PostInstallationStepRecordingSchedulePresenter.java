/*
 * Presenter contract for the post-installation recording schedule page; onConfigurationButtonClick
 * receives the index of the schedule the user chose to configure.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepRecordingScheduleClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepRecordingScheduleView;

public interface PostInstallationStepRecordingSchedulePresenter extends BasePostInstallationStepPresenter<PostInstallationStepRecordingScheduleView, PostInstallationStepRecordingScheduleClient>
{
    void onConfigurationButtonClick(int pSelectedRecordingScheduleIndex);
}
