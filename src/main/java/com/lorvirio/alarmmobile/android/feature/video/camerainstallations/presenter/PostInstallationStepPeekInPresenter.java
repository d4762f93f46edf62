/*
 * Presenter contract for the post-installation peek-in page; it only fixes the base step
 * presenter's view and client types.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepPeekInClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepPeekInView;

public interface PostInstallationStepPeekInPresenter extends BasePostInstallationStepPresenter<PostInstallationStepPeekInView, PostInstallationStepPeekInClient>
{
}
