package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.LedTutorialView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;

/**
 * Led Tutorial presenter interface.
 */
public interface LedTutorialPresenter extends AlarmPresenter<LedTutorialView, AlarmNoClient> {

    /**
     * Method that is executed when next is clicked.
     */
    void onNextClicked();

    /**
     * Method that is executed when the additional LED information is clicked.
     */
    void onAdditionalLedInformationClicked();

}
