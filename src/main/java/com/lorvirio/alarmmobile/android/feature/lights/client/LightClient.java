package com.lorvirio.alarmmobile.android.feature.lights.client;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client contract for lights that adds one call to AlarmClient: switching or dimming a single
 * light for a customer.
 */
public interface LightClient extends AlarmClient
{
    void turnLightOnOffWithDimming(int customerId, LightItem lightItem, boolean isBrightnessChange);
}
