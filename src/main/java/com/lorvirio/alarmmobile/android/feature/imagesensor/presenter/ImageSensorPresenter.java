package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the image sensor root screen, which shows the tabs or the no-sensor view.
 */
public interface ImageSensorPresenter extends AlarmPresenter<ImageSensorView, ImageSensorClient>
{
    void onCreateOptionsMenu();

    void getImageSensorCameraList(int selectedCutomerId, boolean forceRefresh);
}
