package com.lorvirio.alarmmobile.android.feature.garage.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client for sending open and close commands for one garage door.
 */
public interface GarageClient extends AlarmClient {

    void openCloseSingleGarageDoor(int commandId, int requestId, int garageDoorId, boolean updateIntentIsHighPriority);
}
