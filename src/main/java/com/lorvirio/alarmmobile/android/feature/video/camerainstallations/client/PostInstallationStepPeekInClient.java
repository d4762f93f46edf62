/*
 * Declares a client for the peek-in step that adds no calls to AlarmClient.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface PostInstallationStepPeekInClient extends AlarmClient {

}
