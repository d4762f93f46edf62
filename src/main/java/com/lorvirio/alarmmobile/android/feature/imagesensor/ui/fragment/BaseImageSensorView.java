package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.BaseImageSensorPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

/**
 * Calls the shared image sensor presenter makes on a tab: the peek-in and filter menu buttons and
 * the peek-in dialog and its result toasts.
 */
public interface BaseImageSensorView extends AlarmView<BaseImageSensorPresenter>
{
    void hideFilterButton();

    void hidePeekInButton();

    void showFilterButton();

    void showPeekInButton();

    void showPeekInCommandSentToast();

    void showPeekInCommandFailedToast();

    /**
     * @param peekInsRemainingToday uploads left today, shown under the dialog title
     * @param cameras               the cameras that can be peeked into
     */
    void showPeekInDialog(int peekInsRemainingToday, ArrayList<ImageSensorCameraItem> cameras);
}
