/*
 * The root screen switches between the no-sensor view and the tabs, and shows or hides progress
 * and the history button; invalidateOptionsMenu asks for the menu to be built again.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

/**
 * Calls the presenter makes on the image sensor root screen.
 */
public interface ImageSensorView extends AlarmView<ImageSensorPresenter>
{
    void showNoImageSensorsRootView();

    void showTabsRootView();

    void invalidateOptionsMenu();

    void showHistoryButton();

    void showProgressIndicator();

    void dismissProgressIndicator();
}
