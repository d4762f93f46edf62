/*
 * Runs the audio-device provisioning screen. It loads the audio controllers response (first from
 * the cache, then from the client) and picks which screen state to show. It then runs provisioning
 * for the selected connection type. For LEGRAND it finds a local service and passes encoded JSON
 * back and forth between that service and the provisioning request until the outcome is SUCCESS,
 * then polls for initialized devices. For SONOS and SONOS_CLOUD it opens a web view and starts
 * polling when the view returns with CLOSE. mControllerTypes and mSelectedControllerTypePosition
 * together decide the controller type, and mDiscoveryDateTime records when the current
 * provisioning attempt began.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioProvisioningClient;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioProvisioningClientImpl;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioProvisioningClientListener;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioProvisioningView;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.InitializeAllAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.LegrandProvisioningResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AudioProvisioningPresenterImpl
        extends AlarmPresenterImpl<AudioProvisioningView, AudioProvisioningClient>
        implements AudioProvisioningPresenter, AudioProvisioningClientListener
{
    /**
     * Filled from the latest response by AudioUtils.initResponse. If it is empty,
     * getAudioControllers fetches from the network and updateAudioZones shows the no-zones view.
     */
    private List<AudioZoneItem> mAudioZones = new ArrayList<>();
    /**
     * Supported connection types from the latest response, with UNKNOWN left out.
     * mSelectedControllerTypePosition indexes into this list.
     */
    private List<ConnectionTypeEnum> mControllerTypes = new ArrayList<>();
    /**
     * Starts at 0, so the first supported type is used until the user picks another one.
     */
    private int mSelectedControllerTypePosition;
    /**
     * A null value means no response has been handled yet. handleGetAudioControllersResponse uses
     * this to go straight to playback.
     */
    private GetAudioControllersResponse mLatestResponse;
    private boolean mIsSettingsMode;
    /**
     * Set when the Legrand service is found or the Sonos web view is launched, and passed on to
     * polling for initialized devices. It is reset to null on every failure path that goes through
     * showNoDevicesFoundView or FAIL_DUPLICATE_MAC.
     */
    private Date mDiscoveryDateTime;

    public AudioProvisioningPresenterImpl(AlarmApplication alarmApplication,
                                          IMultiSystemAccessManager multiSystemAccessManager)
    {
        super(alarmApplication, multiSystemAccessManager);

        // Seeding from the cached response means zones and controller types are ready before the
        // first network reply. If the cache holds nothing, the null check in initializeResponse
        // leaves mControllerTypes empty.
        mLatestResponse = (GetAudioControllersResponse) mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class);
        initializeResponse(mLatestResponse);
    }

    @Override
    protected AudioProvisioningClient createClient()
    {
        return new AudioProvisioningClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // START: UberPollingListener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle responseExtras)
    {
        // Any other response type is ignored.
        if (response instanceof LegrandProvisioningResponse)
        {
            handleLegrandProvisioningResponse((LegrandProvisioningResponse)response);
        }
        else if (response instanceof GetAudioControllersResponse)
        {
            handleGetAudioControllersResponse((GetAudioControllersResponse) response);
        }
    }

    @Override
    public <T extends BaseResponse> void onUberPollingTimeout(T response, Bundle responseExtras)
    {
        // A timeout only matters when the polling came from InitializeAllAudioControllersRequest.
        // Timeouts from other requests are ignored.
        String requestClass = responseExtras.getString("PROPERTY_REQUEST_CLASS");

        if ((requestClass != null) && requestClass.equals(InitializeAllAudioControllersRequest.class.getCanonicalName()))
        {
            showNoDevicesFoundView();
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // END: UberPollingListener
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    // START: AlarmPresenter
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onStartCalled(boolean settingsMode, WebViewAppCodeEnum webViewAppCodeEnum)
    {
        BaseLogger.d("onStartCalled");

        // In settings mode the start does not force a request, and found zones are shown in the
        // troubleshooting view.
        mIsSettingsMode = settingsMode;

        // If we are returning from the web view, go straight to polling for devices.
        if (webViewAppCodeEnum == WebViewAppCodeEnum.CLOSE)
        {
            getView().showFindingDevicesView();
            // The empty string passes no zone ids here, unlike the Legrand SUCCESS path, which
            // passes the ids from the response.
            getClient().beginUberPollingForInitializedDevices(
                    mAlarmApplication.getSelectedCustomerId(),
                    mDiscoveryDateTime,
                    "",
                    getControllerType());
        }
        else if (isProvisioningInProgress())
        {
            // Only the finding view is shown and no request is sent, so a running initialization
            // is left alone.
            getView().showFindingDevicesView();
        }
        else if (AudioUtils.isRefreshingAudioControllers(mAlarmApplication))
        {
            getView().showRefreshProgressBar();
            // With forceCall false, a request is sent only if mAudioZones is empty. Otherwise the
            // cached zones are shown while the refresh runs.
            getAudioControllers(false, false);
        }
        else
        {
            getView().showMainProgressBar();
            // Outside settings mode a fresh request is always sent. In settings mode any zones
            // already cached are reused.
            getAudioControllers(!mIsSettingsMode, false);
        }
    }

    private boolean isProvisioningInProgress()
    {
        // If we're currently initializing devices or if we're refreshing and are currently showing the start
        // provisioning view, don't override that view with a different one as it will disrupt provisioning.

        return mAlarmApplication.getUberPollingManager().isInitializingAudioControllers()
                || (AudioUtils.isRefreshingAudioControllers(mAlarmApplication)
                && (mLatestResponse != null)
                && mLatestResponse.getAudioControllersList().isEmpty());
    }

    @Override
    public void onStopCalled()
    {
        BaseLogger.d("onStopCalled");

        // Legrand discovery is stopped whenever the view stops, whatever controller type is
        // selected.
        getClient().stopLegrandServiceDiscovery();
    }

    @Override
    public void doRefreshCalled()
    {
        BaseLogger.d("doRefreshCalled");

        // A manual refresh always sends the request and asks for a full refresh.
        getAudioControllers(true, true);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // END: AlarmPresenter
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    // START: AudioProvisioningPresenter
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void tryAgainButtonClicked()
    {
        // Restarts the whole provisioning flow for the controller type currently selected.
        startProvisioning();
    }

    @Override
    public void onControllerTypeSelected(int position)
    {
        // Only stores the index. getControllerType picks it up the next time it is called.
        mSelectedControllerTypePosition = position;
    }

    @Override
    public void openAppButtonClicked()
    {
        getView().launchSecondaryApp(getControllerType());
    }

    @Override
    public void continueButtonClicked()
    {
        getView().launchAudioPlaybackFragment();
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // END: AudioProvisioningPresenter
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    // START: AudioProvisioningClientListener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onLegrandServiceDiscovered()
    {
        // The time is recorded before the first provisioning request, so the SUCCESS outcome can
        // pass it on to polling.
        mDiscoveryDateTime = new Date();

        BaseLogger.d("onLegrandServiceDiscovered at " + mDiscoveryDateTime.toString());
        // The empty string opens the exchange. Later rounds pass the service's encoded reply
        // through onResponseFromLegrandService.
        getClient().doLegrandProvisioningRequest(mAlarmApplication.getSelectedCustomerId(), "");
    }

    @Override
    public void onLegrandServiceDiscoveryTimeout()
    {
        showNoDevicesFoundView();
    }

    @Override
    public void onResponseFromLegrandService(String encodedJsonResponse)
    {
        BaseLogger.d("onResponseFromLegrandService: " + encodedJsonResponse);
        getClient().doLegrandProvisioningRequest(mAlarmApplication.getSelectedCustomerId(), encodedJsonResponse);
    }

    @Override
    public void onRequestToLegrandServiceFailure()
    {
        BaseLogger.d("onRequestToLegrandServiceFailure");
        showNoDevicesFoundView();
    }

    ///////////////////////////////////////////////////////////////////////////
    // END: AudioProvisioningClientListener
    ///////////////////////////////////////////////////////////////////////////

    private void handleLegrandProvisioningResponse(LegrandProvisioningResponse response)
    {
        BaseLogger.d("handleLegrandProvisioningResponse " + response.getProvisioningOutcome());

        switch (response.getProvisioningOutcome())
        {
            case IN_PROGRESS:

                // Forwards the server's command to the Legrand service. Its reply comes back
                // through onResponseFromLegrandService, which sends the next provisioning request
                // and so continues the loop.
                getClient().sendProvisioningMessageToLegrand(response.getEncodedJsonCommand());

                break;

            case SUCCESS:

                getClient().beginUberPollingForInitializedDevices(
                        mAlarmApplication.getSelectedCustomerId(),
                        mDiscoveryDateTime,
                        response.getZoneIdsList(),
                        getControllerType());

                break;

            case FAIL_DUPLICATE_MAC:

                // A duplicate MAC shows its own view with the dealer name, and then clears the
                // discovery time just as showNoDevicesFoundView does.
                if (isViewAttached())
                {
                    getView().showNoAvailableDevicesFoundView(
                            mAlarmApplication.getBrandingManager().getDealerName(),
                            "");
                }

                mDiscoveryDateTime = null;

                break;

            default:

                // Every other outcome is treated as no devices found.
                showNoDevicesFoundView();

                break;
        }
    }

    private void initializeResponse(GetAudioControllersResponse response)
    {
        // Fills mAudioZones from the response.
        AudioUtils.initResponse(response, null, mAudioZones, null);

        if (response != null)
        {
            // The list is cleared before refilling so types are not duplicated across responses. A
            // null response leaves the previous list as it was.
            mControllerTypes.clear();

            for (ConnectionTypeEnum connectionType : response.getSupportedConnectionTypes())
            {
                if (connectionType != ConnectionTypeEnum.UNKNOWN)
                {
                    mControllerTypes.add(connectionType);
                }
            }
        }
    }

    private void handleGetAudioControllersResponse(GetAudioControllersResponse response)
    {
        initializeResponse(response);

        // If we had no previous response but we now have audio zones,
        // go straight to audio playback.
        if ((mLatestResponse == null) && (!mAudioZones.isEmpty()))
        {
            // Returning here leaves mLatestResponse unchanged, so it stays null.
            getView().launchAudioPlaybackFragment();
            return;
        }

        mLatestResponse = response;

        // While a refresh is running the progress bar stays up. It is dismissed only once the
        // refresh is done.
        if (isViewAttached() && !AudioUtils.isRefreshingAudioControllers(mAlarmApplication))
        {
            getView().dismissProgressBar();
        }

        // A non-empty controller list shows the zones. An empty one leads to the start
        // provisioning view.
        if ((mLatestResponse != null) && (!mLatestResponse.getAudioControllersList().isEmpty()))
        {
            updateAudioZones();
        }
        else if (isViewAttached() && !isProvisioningInProgress())
        {
            // isProvisioningInProgress runs after mLatestResponse is updated. So during a refresh
            // an empty controller list counts as in progress, and the view shown now is kept.
            getView().showStartProvisioningView(mControllerTypes, mSelectedControllerTypePosition);
        }
    }

    private void getAudioControllers(boolean forceCall, boolean forceFullRefresh)
    {
        // forceCall, or having no cached zones, sends a network request. Otherwise the view is
        // rendered from mAudioZones.
        if (forceCall || mAudioZones.isEmpty())
        {
            getClient().doGetAudioControllersRequest(mAlarmApplication.getSelectedCustomerId(), forceFullRefresh);
        }
        else
        {
            updateAudioZones();
        }
    }

    private void updateAudioZones()
    {
        if (isViewAttached())
        {
            // No zones gives the no-zones view. Settings mode gives the troubleshooting view.
            // Otherwise the found view is shown.
            if (mAudioZones.isEmpty())
            {
                getView().showNoAudioZonesConfiguredView(getControllerType());
            }
            else if (mIsSettingsMode)
            {
                getView().showAudioZonesTroubleshootingView(mAudioZones);
            }
            else
            {
                getView().showAudioZonesFoundView();
            }
        }
    }
    
    /**
     * With no supported types getControllerType returns UNKNOWN, which matches no case here, so
     * nothing happens.
     */
    public void startProvisioning()
    {
        switch (getControllerType())
        {
            case LEGRAND:
                getView().showFindingDevicesView();
                getClient().resolveLegrandService();
                break;
            case SONOS_CLOUD:
            case SONOS:
                // The time is set before the web view opens, so the CLOSE path in onStartCalled
                // can pass it to polling.
                mDiscoveryDateTime = new Date();
                getView().launchSonosProvisioningWebView();
                break;
        }
    }

    private void showNoDevicesFoundView()
    {
        if (isViewAttached())
        {
            getView().showNoDevicesFoundView(getControllerType());
        }

        // Cleared even when no view is attached, so the next attempt starts with no discovery
        // time.
        mDiscoveryDateTime = null;
    }

    private ConnectionTypeEnum getControllerType()
    {
        // For example, types [LEGRAND, SONOS] with position 1 give SONOS, and an empty list gives
        // UNKNOWN.
        return mControllerTypes.isEmpty() ?
                ConnectionTypeEnum.UNKNOWN
                : mControllerTypes.get(mSelectedControllerTypePosition);
    }
}
