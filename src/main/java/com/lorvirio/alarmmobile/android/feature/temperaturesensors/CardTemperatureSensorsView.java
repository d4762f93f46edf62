package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;

import java.util.ArrayList;

/**
 * The temperature sensors card as its presenter sees it: the list of sensors, or no card.
 */
public interface CardTemperatureSensorsView extends AlarmView<CardTemperatureSensorsPresenter> {

    void showHideCard(boolean show);

    void setTemperatureSensorsAdapter(ArrayList<RemoteTemperatureSensorItem> remoteTemperatureSensors);
}
