/*
 * Drives the installation progress screen for the cameras being installed. While resumed, a poller
 * runs this presenter's performBehavior, which sends a progress request built from the shared
 * camera helper. Each progress response is merged into the shared cameras and passed to the view
 * with a snapshot of their prior state. getPollingStateFromResponse turns a response into a
 * finished or ongoing state, with or without errors, and that state decides whether closing exits
 * at once. Camera state lives in the helper supplied by the view, so most actions need an attached
 * view.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.ConfigureCameraClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.ConfigureCameraClientImpl;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.ConfigureCameraView;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAllUninstalledDevicesInCurrentNetworkResponse;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.AlarmClientPoller;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConfigureCameraPresenterImpl extends AlarmPresenterImpl<ConfigureCameraView, ConfigureCameraClient> implements
        ConfigureCameraPresenter, AlarmClientPoller.ClientPollerBehavior
{

    private GetCameraInstallationProgressResponse mCachedResponse;
	private AlarmClientPoller mPoller;

	public ConfigureCameraPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager multiSystemAccessManager, Handler handler)
    {		
		super(alarmApplication, multiSystemAccessManager);
		// mPoller is assigned only in createClient, so createClient must have run during the super
		// constructor before this line.
		mPoller.setHandler(handler);
	}
	
	@Override
	protected ConfigureCameraClient createClient() {
		mPoller = new AlarmClientPoller(this, this);
		// Sets the poller's interval to 5000 in the units AlarmClientPoller uses.
		mPoller.setPollingInterval(5000);
		return new ConfigureCameraClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), mPoller);
	}

    @Override
    public void onViewCreated()
    {
        super.onViewCreated();

        SharedInstallingCamera recentlyAddedInstallingCamera = getHelper().getCurrentInstallingCamera();
        boolean isValid = recentlyAddedInstallingCamera.isValid();
        // A valid pending camera gets zero progress and a start time, joins the installing list
        // and is then cleared, so a later view creation cannot add it again.
        if(isValid)
        {
            recentlyAddedInstallingCamera.setProgress(0);
            recentlyAddedInstallingCamera.setProvisionStartTime(System.currentTimeMillis());
            getHelper().addCurrentInstallingCamera();
            getHelper().clearCurrentInstallingCamera();
        }
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
        // Dropping the cached response means the first update after resuming has no previous
        // response to compare against.
        mCachedResponse = null;
		mPoller.startPolling();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Polling runs only between onResume and onPause.
		mPoller.stopPolling();
	}

	@Override
	public void doRefreshCalled() 
	{
		performBehavior();
	}

	@Override
    public <T extends BaseResponse> void onUpdate(final T response, Bundle extras)
    {
        // Other response types are ignored.
        if(response instanceof GetCameraInstallationProgressResponse)
        {
            GetCameraInstallationProgressResponse progressResponse = (GetCameraInstallationProgressResponse) response;
            handleGetCameraInstallationProgressResponse(progressResponse, extras);
        }
        else if(response instanceof GetAllUninstalledDevicesInCurrentNetworkResponse)
        {
            GetAllUninstalledDevicesInCurrentNetworkResponse newResponse = (GetAllUninstalledDevicesInCurrentNetworkResponse) response;
            handleGetAllUninstalledDevicesInCurrentNetworkResponse(newResponse, extras);
        }
    }

    private void handleGetCameraInstallationProgressResponse(GetCameraInstallationProgressResponse progressResponse, Bundle extras)
    {
        ConfigureCameraView view = getView();
        if(view == null)
        {
            return;
        }

        // Copies are taken before merging so the view can compare each camera's prior state with
        // the merged one.
        List<SharedInstallingCamera> oldCameras = new ArrayList<>(getHelper().getInstallingCameras().size());
        AlarmClientPoller.PollingState oldState = mPoller.getOldState();

        //record what has currently been saved
        for (SharedInstallingCamera activeCamera :getHelper().getInstallingCameras())
        {
            SharedInstallingCamera oldCamera = new SharedInstallingCamera(activeCamera);
            oldCameras.add(oldCamera);
            //merge responses to get correct messages
            InstallingCamera newCamera = progressResponse.getInstallingCameras().get(activeCamera.getIdentifier());
            if(newCamera != null)
            {
                activeCamera.update(newCamera);
            }
        }
        //show the current progress to the user
        view.notifyOfUpdate(getHelper(), oldCameras, oldState, getCurrentPollingState(), mCachedResponse, progressResponse);

        // Cached after notifying, so the next update receives this response as the previous one.
        mCachedResponse = progressResponse;
    }

	@Override
	public <T extends BaseTokenRequest> void onNoConnection(T request)
	{
		ConfigureCameraView view = getView();
		if (view == null)
        {
			return;
		}
        view.clearPollingRefresh();
	}

    /**
     * Answers the request sent by onInstallAnotherDeviceClicked.
     */
    private void handleGetAllUninstalledDevicesInCurrentNetworkResponse(GetAllUninstalledDevicesInCurrentNetworkResponse newResponse, Bundle extras)
    {
        ConfigureCameraView view = getView();
        if(view == null)
        {
            return;
        }
        //decides where to take the user to install another device
        int camerasDetectedInCurrentNetwork = newResponse.getCameraList().size();
        // Any detected camera leads to the Ethernet search; none leads to model selection.
        if(camerasDetectedInCurrentNetwork > 0)
        {
            view.goToSearchEthernet();
        }
        else
        {
            view.goToSelectModel();
        }
    }

    @Override
    public void performBehavior()
    {
        // The request body is XML built by the helper from the cameras being installed.
        getClient().sendGetInstallationProgressRequest(getHelper().buildXml());
    }

	@Override
	public<T extends BaseResponse> AlarmClientPoller.PollingState getPollingStateFromResponse(T response) 
	{
        if(!(response instanceof GetCameraInstallationProgressResponse))
        {
            //this is to make sure this is always what we expect
            return getCurrentPollingState();
        }
        Collection<InstallingCamera> responseCameras = ((GetCameraInstallationProgressResponse)response).getInstallingCameras().values();

        // Finished and error counts are separate, so one camera can add to both.
        int counter = 0;
        int errorCounter = 0;
        for (InstallingCamera associatedCamera : responseCameras)
        {
            counter += associatedCamera.isInstalledFinished() ? 1 : 0;
            errorCounter += associatedCamera.isErrorState() ? 1 : 0;
        }

        // With 3 cameras, 2 finished and 1 in error, 2 < 3 gives ONGOING_WITH_ERRORS; once all 3
        // finish it gives FINISHED_WITH_ERRORS. An empty response gives 0 >= 0, so FINISHED.
        if(counter >= responseCameras.size())
        {
            return errorCounter == 0 ? AlarmClientPoller.PollingState.FINISHED: AlarmClientPoller.PollingState.FINISHED_WITH_ERRORS;
        }
        else
        {
            return errorCounter == 0? AlarmClientPoller.PollingState.ONGOING: AlarmClientPoller.PollingState.ONGOING_WITH_ERRORS;
        }
	}

	@Override
	public<T extends BaseTokenRequest> void onMaxRetriesReached(T request)
	{
		ConfigureCameraView view = getView();
		if(view == null)
        {
			return;
		}

		// The request is marked as retried before the view reports the lost connection.
		request.setHasRetried(true);
		view.onNoConnection(request);
	}

    private AlarmClientPoller.PollingState getCurrentPollingState()
    {
        AlarmClientPoller.PollingState currentState = mPoller.getCurrentState();
        return currentState;
    }

	@Override
	public void onCloseClicked()
	{
        // The close is tracked with the current state before choosing between exiting at once and
        // asking for confirmation.
        AlarmClientPoller.PollingState pollingState = getCurrentPollingState();
        getView().trackConfigureScreenCloseClicked(pollingState);
        // Only the two finished states exit directly; ongoing states ask the user first.
        boolean isFinishState = pollingState == AlarmClientPoller.PollingState.FINISHED || pollingState == AlarmClientPoller.PollingState.FINISHED_WITH_ERRORS;

        if(isFinishState)
        {
            getView().exitInstallation();
        }
        else
        {
            getView().showExitInstallationMessage();
		}
	}

    /**
     * Fetched from the view on every call, so callers need an attached view.
     */
    public SharedInstallingCamerasHelper getHelper()
    {
        return getView().getSharedCameraHelper();
    }

    @Override
    public void onInstallAnotherDeviceClicked()
    {
        ConfigureCameraView view = getView();
        view.trackInstallAnotherDeviceClicked(getCurrentPollingState());

        //check to see if there are cameras / doorbells with uninstalled camera objects
        getClient().sendGetAllUninstalledDevicesInCurrentNetworkRequest();
    }
    @Override
    public void onNextClicked(int position)
    {
        SharedInstallingCamera installingCamera = getHelper().getInstallingCamera(position);
        getView().launchNextSteps(installingCamera);
    }
    @Override
    public void onStatusIconClicked(int position)
    {
        SharedInstallingCamera installingCamera = getHelper().getInstallingCamera(position);
        // Troubleshooting opens only for a camera whose install did not succeed; tapping a
        // successful camera does nothing.
        if(!installingCamera.isInstallSuccess())
        {
            getView().trackTroubleshooting();
            getView().launchErrorPage(position);
        }
    }
    @Override
    public void clearImage(ImageView imageView)
    {
        ConfigureCameraView view = getView();
        if(view == null)
        {
            return;
        }
        view.clearImage(imageView);
    }
    @Override
    public void loadUrl(ImageView imageView, String imageUrl)
    {
        ConfigureCameraView view = getView();
        if(view == null)
        {
            return;
        }
        view.loadUrl(imageView,imageUrl);
    }
    @Override
    public void wantToCloseProgressPageClicked()
    {
        ConfigureCameraView view = getView();
        if(view == null)
        {
            return;
        }
        view.exitInstallation();
    }
    @Override
    public void updateDeviceList(SharedInstallingCamera camera)
    {
        // Doorbells refresh the doorbell list; every other device type refreshes the camera list.
        switch (camera.getCameraModel().getVideoDeviceTypeEnum())
        {
            case DOORBELL:
                getClient().updateDoorbellList();
                break;
            default:
                getClient().updateCameraList(false);
                break;
        }
    }
}
