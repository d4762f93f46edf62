package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import com.lorvirio.alarmmobile.android.feature.imagesensor.client.BaseImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.BaseImageSensorView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter shared by the image sensor tabs: the peek-in and filter menu buttons and the peek-in
 * flow.
 */
public interface BaseImageSensorPresenter extends AlarmPresenter<BaseImageSensorView, BaseImageSensorClient>
{
    /**
     * Called once the view has created its menu buttons, so the presenter can show or hide them.
     */
    void onCreateOptionsMenu();

    void peekInMenuItemClicked();

    void filterMenuItemClicked();

    /**
     * @param peekInType 1 to peek in now, 0 to peek in on the next motion
     */
    void onPeekInConfirmationDialogSuccess(int deviceId, int peekInType);
}
