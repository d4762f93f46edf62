package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface ConfigureCameraTroubleshootingPresenter extends AlarmPresenter
{

    void onBackPressed();

    void onRetryButtonClicked();

    void onRestartButtonClicked();
}
