/*
 * Declares the actions of the configuration troubleshooting screen: back, retry and restart. It
 * has no client, so it makes no web service requests of its own.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.ConfigureCameraTroubleshootingView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;

public interface ConfigureCameraTroubleshootingPresenter extends AlarmPresenter<ConfigureCameraTroubleshootingView, AlarmNoClient>
{

    void onBackPressed();

    void onRetryButtonClicked();

    void onRestartButtonClicked();
}
