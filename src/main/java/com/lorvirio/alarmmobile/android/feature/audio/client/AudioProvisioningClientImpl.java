/*
 * Drives provisioning of a local audio controller in four steps: discover the device on the
 * network, relay provisioning messages to it through a background task, forward its reply to the
 * web service, and queue the controller-fetch and initialization requests. Discovery results and
 * timeouts arrive through posted callbacks. They are reported to the
 * AudioProvisioningClientListener, which also receives the device's responses and send failures. A
 * search must find a device before sendProvisioningMessageToLegrand is called, because that method
 * reads the stored device's address.
 */
package com.lorvirio.alarmmobile.android.feature.audio.client;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.mdns.LegrandFinder;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.GetAudioControllersRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.InitializeAllAudioControllersRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.InitializeAllAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.LegrandProvisioningRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.AlarmWifiManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.Date;

/**
 * Client to encapsulate Legrand and provisioning web service calls
 */
public class AudioProvisioningClientImpl
        extends AlarmClientImpl
        implements AudioProvisioningClient, LegrandProvisioningAsyncTask.LegrandProvisioningServiceListener
{
    /**
     * Created on the first resolveLegrandService call and reused by later searches. Until then
     * stopLegrandServiceDiscovery does nothing.
     */
    private LegrandFinder mLegrandFinder;
    /**
     * Filled only by a successful discovery. It must be set before
     * sendProvisioningMessageToLegrand runs, since that method reads its address and port.
     */
    private LegrandFinder.LegrandDevice mLegrandDevice;
    private AudioProvisioningClientListener mListener;
    /**
     * Worked example: searches started as generations 1 and 2 schedule two timeouts. When the
     * first fires, 1 differs from 2, so it stays silent and only the second can report.
     */
    private int mDiscoveryGeneration;
    /**
     * Reset to false by each new search and set to true on discovery.
     */
    private boolean mDeviceFoundInCurrentDiscovery;

    /**
     * @param application      - the application
     * @param requestProcessor - the <code>IRequestProcessor</code>
     * @param listener          - the <code>AlarmClientListener</code>
     */
    public AudioProvisioningClientImpl(
            AlarmApplication application,
            IRequestProcessor requestProcessor,
            AudioProvisioningClientListener listener)
    {
        super(application, requestProcessor, listener);
        mListener = listener;
    }

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.mdns.LegrandFinder
     */
    @Override
    public void resolveLegrandService()
    {
        if (mLegrandFinder == null)
        {
            // The finder's callback goes through onLegrandDeviceDiscovered, which moves the work
            // into a posted runnable.
            mLegrandFinder = new LegrandFinder(new AlarmWifiManager(mAlarmApplication.getContext()),
                    legrandDevice -> onLegrandDeviceDiscovered(legrandDevice));
        }
        // Every call schedules its own timeout, tagged with this search's generation.
        // Each one reports only if it belongs to the latest search and no device has been found in it.
        final int generation = ++mDiscoveryGeneration;
        mDeviceFoundInCurrentDiscovery = false;
        mLegrandFinder.start();
        // Give discovery 10 seconds before reporting a timeout
        mAlarmApplication.postDelayed(() -> onLegrandDeviceDiscoveryTimeout(generation), 10000L);
    }

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.mdns.LegrandFinder
     */
    @Override
    public void stopLegrandServiceDiscovery()
    {
        if (mLegrandFinder != null)
        {
            mLegrandFinder.stop();
        }
    }

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.client.LegrandProvisioningAsyncTask
     */
    @Override
    public void sendProvisioningMessageToLegrand(String pMessage)
    {
        // The task reports back to this object as its LegrandProvisioningServiceListener, through
        // the two overrides below.
        new LegrandProvisioningAsyncTask(mLegrandDevice.getIpAddress(), mLegrandDevice.getPort(), pMessage, this)
                .execute();
    }

    @Override
    public void onMessageFromLegrandService(String pResponse)
    {
        // Passes the device's reply to the client listener unchanged.
        mListener.onResponseFromLegrandService(pResponse);
    }

    @Override
    public void onMessageToLegrandServiceFailure()
    {
        mListener.onRequestToLegrandServiceFailure();
    }

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.LegrandProvisioningRequest
     */
    @Override
    public void doLegrandProvisioningRequest(int customerId, String pMessageFromController)
    {
        // Queued without a dedicated listener, unlike the other requests this class queues.
        queueBaseModelRequest(new LegrandProvisioningRequest(customerId, pMessageFromController));
    }

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest
     */
    @Override
    public void doGetAudioControllersRequest(int customerId, boolean forceUpdate)
    {
        GetAudioControllersRequest request = new GetAudioControllersRequest(customerId, forceUpdate);
        // Unlike the AudioClientImpl version, this request gets a listener that also receives
        // forceUpdate.
        queueBaseModelRequest(request, new GetAudioControllersRequestListener(request, mAlarmApplication, forceUpdate));
    }

    /**
     * @see com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl#isUpdateRelevant(String)
     */
    @Override
    public boolean isUpdateRelevant(String pRequestName)
    {
        // Both provisioning replies and controller fetches count. Any other request name is
        // ignored.
        return pRequestName.equals(LegrandProvisioningRequest.class.getCanonicalName())
                || pRequestName.equals(GetAudioControllersRequest.class.getCanonicalName());
    }

    /**
     * @see com.lorvirio.alarmmobile.android.feature.audio.webservice.request.InitializeAllAudioControllersRequest
     */
    @Override
    public void beginUberPollingForInitializedDevices(int customerId, Date pDiscoveryDate, String pZoneIds, ConnectionTypeEnum pConnectionType)
    {
        // The false argument is fixed. pZoneIds is a single string passed through as given.
        InitializeAllAudioControllersRequest request =
                new InitializeAllAudioControllersRequest(customerId, false, pDiscoveryDate, pZoneIds, pConnectionType);
        queueBaseModelRequest(request, new InitializeAllAudioControllersRequestListener(request, mAlarmApplication));
    }

    private synchronized void onLegrandDeviceDiscovered(LegrandFinder.LegrandDevice legrandDevice)
    {
        // The posted block stores the device, marks the current search as successful, notifies the
        // listener and then stops the finder. Setting the flag here, on the posted side, keeps it
        // in order with the timeout check.
        mAlarmApplication.post(() -> {
            mLegrandDevice = legrandDevice;
            mDeviceFoundInCurrentDiscovery = true;
            mListener.onLegrandServiceDiscovered();
            stopLegrandServiceDiscovery();
        });
    }

    private synchronized void onLegrandDeviceDiscoveryTimeout(int generation)
    {
        // A device discovered in the current search, or a newer search, suppresses the timeout. Both this check and the
        // discovery assignment run on the posted thread, which keeps them in order.
        if (generation == mDiscoveryGeneration && !mDeviceFoundInCurrentDiscovery)
        {
            mListener.onLegrandServiceDiscoveryTimeout();
            stopLegrandServiceDiscovery();
        }
    }
}
