package com.lorvirio.alarmmobile.android.feature.audio.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Callbacks of {@link AudioProvisioningClient}: the Legrand service was found (or not) on the
 * local network, and the controller answered (or failed) a provisioning message.
 */
public interface AudioProvisioningClientListener
        extends AlarmClient.AlarmClientListener
{
    void onLegrandServiceDiscovered();

    void onLegrandServiceDiscoveryTimeout();

    void onResponseFromLegrandService(String encodedJsonResponse);

    void onRequestToLegrandServiceFailure();
}
