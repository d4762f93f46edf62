package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter for the temperature sensors card; adds a check for whether cached data changed.
 */
public interface CardTemperatureSensorsPresenter extends AlarmPresenter<CardTemperatureSensorsView, AlarmClient> {
    boolean shouldRefreshCard();
}
