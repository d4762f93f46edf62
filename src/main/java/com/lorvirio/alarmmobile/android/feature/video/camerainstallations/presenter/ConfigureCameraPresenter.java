/*
 * Declares the actions of the camera configuration progress screen: closing or confirming close,
 * installing another device, opening next steps or troubleshooting for a listed camera, loading or
 * clearing images, and refreshing the device list.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.ConfigureCameraClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.ConfigureCameraView;

public interface ConfigureCameraPresenter extends AlarmPresenter<ConfigureCameraView, ConfigureCameraClient>
{
    void onCloseClicked();
    void onInstallAnotherDeviceClicked();
    void onNextClicked(int position);
    void onStatusIconClicked(int position);
    void clearImage(ImageView imageView);
    void loadUrl(ImageView imageView, String url);
    void wantToCloseProgressPageClicked();
    void updateDeviceList(SharedInstallingCamera camera);
}
