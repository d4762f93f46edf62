package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioProvisioningClient;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioProvisioningView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Drives the provisioning screen. onStartCalled takes the settings-mode flag and the app code for
 * the web view.
 */
public interface AudioProvisioningPresenter extends AlarmPresenter<AudioProvisioningView, AudioProvisioningClient>
{
    void onStartCalled(boolean settingsMode, WebViewAppCodeEnum appCode);
    void onControllerTypeSelected(int controllerTypeIndex);
    void openAppButtonClicked();
    void tryAgainButtonClicked();
    void onStopCalled();
    void continueButtonClicked();
}
