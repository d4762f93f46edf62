package com.lorvirio.alarmmobile.android.feature.audio.client;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.Date;

/**
 * Client to encapsulate provisioning web service calls
 */
public interface AudioProvisioningClient
        extends AlarmClient
{

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.mdns.LegrandFinder
     */
    void resolveLegrandService();

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.mdns.LegrandFinder
     */
    void stopLegrandServiceDiscovery();

    /**
     * @see LegrandProvisioningAsyncTask
     */
    void sendProvisioningMessageToLegrand(String pMessage);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.LegrandProvisioningRequest
     */
    void doLegrandProvisioningRequest(int customerId, String pMessageFromController);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest
     */
    void doGetAudioControllersRequest(int customerId, boolean forceUpdate);

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.InitializeAllAudioControllersRequest
     */
    void beginUberPollingForInitializedDevices(int customerId, Date pDiscoveryDate, String pZoneIds, ConnectionTypeEnum pConnectionType);
}
