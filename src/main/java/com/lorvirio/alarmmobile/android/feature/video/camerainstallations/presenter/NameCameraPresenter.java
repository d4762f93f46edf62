package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.NameCameraClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.NameCameraView;

/**
 * Camera name interface.
 */
public interface NameCameraPresenter extends AlarmPresenter<NameCameraView, NameCameraClient> {
    /**
     * Camera model set.
     *
     * @param model camera model.
     */
    void setCameraModel(CameraModel model);

    /**
     * Initialize the options menu.
     */
    void initOptionsMenu();

    /**
     * Called when the name text changes.
     */
    void onNameTextChanged();

    /**
     * Called when the next button is clicked.
     */
    void onNextButtonClicked();
}
