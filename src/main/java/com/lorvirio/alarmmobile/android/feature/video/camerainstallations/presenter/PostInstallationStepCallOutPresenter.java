/*
 * Presenter contract for a post-installation call-out page with a notification toggle;
 * onCheckChanged receives the toggle's new state.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepCallOutClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepCallOutView;

public interface PostInstallationStepCallOutPresenter extends BasePostInstallationStepPresenter<PostInstallationStepCallOutView, PostInstallationStepCallOutClient>
{
    void onCheckChanged(boolean pChecked);
}
