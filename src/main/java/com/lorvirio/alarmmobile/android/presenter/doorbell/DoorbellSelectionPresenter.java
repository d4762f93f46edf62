/*
 * Contract for a presenter that lets the user choose among doorbells. It takes resume arguments,
 * list clicks by position and add-camera clicks, and it works with a DoorbellClient.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.DoorbellSelectionView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Interface for the doorbell selection presenter.
 */
public interface DoorbellSelectionPresenter extends AlarmPresenter<DoorbellSelectionView, DoorbellClient> {

    void onResumeCalled(Bundle args);

    void itemClicked(int itemPosition);

    void addCameraButtonClicked();
}
