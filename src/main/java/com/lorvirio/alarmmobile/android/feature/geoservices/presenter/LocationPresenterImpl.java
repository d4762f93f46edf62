/*
 * Runs the location screen: it turns view events into geolocation requests through LocationClient
 * and turns the results back into view state. Four flags hold the latest known tracking state;
 * GetGeoLocationSettings responses fill them, and updateView reads them to set the switch and
 * buttons. Pause, unpause and start-tracking requests disable the buttons first, and their
 * outcomes end in a forced settings refresh or in updateView. Location and activity permission
 * state lives in LocationRequestPresenterHelper, which must hear about resume before doRefresh
 * reads it.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationClient;
import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationClientImpl;
import com.lorvirio.alarmmobile.android.feature.geoservices.permission.GeoServicesPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationView;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetGeoLocationSettingsResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.StartTrackingPhoneResponse;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

public class LocationPresenterImpl extends AlarmPresenterImpl<LocationView, LocationClient> implements LocationPresenter
{
	/**
	 * True after the disable-for-device dialog is confirmed, false after the switch is unchecked;
	 * on pause success it forces the location service to stop.
	 */
	private boolean mDisableTrackingForDevice;
	/**
	 * Tracking state copied from the latest settings response; doRefresh resets all three to false
	 * when the view holds no geofence password.
	 */
	private boolean mIsSubscribedToGeofencing;
	private boolean mTrackingPausedForCurrent;
	private boolean mTrackingLiveForOthers;
	/**
	 * Computed once in the constructor, so permission changes made later are not seen by this
	 * instance.
	 */
	public boolean mHasGeoServicesWritePermission;

	/**
	 * Cached so a refresh that is not forced can skip the network when settings are already known.
	 */
	private GetGeoLocationSettingsResponse mLatestGeoSettingsResponse;
	private LocationRequestPresenterHelper mLocationRequestPresenterHelper;

	public LocationPresenterImpl(AlarmApplication alarmApplication)
	{
		super(alarmApplication);
		mHasGeoServicesWritePermission = hasGeoServicesWritePermissions();
		mLocationRequestPresenterHelper = new LocationRequestPresenterHelper(this);
	}
	
	@Override
	protected LocationClient createClient()
	{
		return new LocationClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
	}

	@Override
	public void onResumeCalled(boolean hasLocationPermission, boolean hasActivityPermission, boolean shouldPromptToGoToSettings)
	{
		if (getView() != null)
		{
			// The helper takes in the permission flags before doRefresh reads them; the refresh is
			// not forced, so a cached settings response is reused.
			mLocationRequestPresenterHelper.onResumeCalled(getView(), hasLocationPermission, hasActivityPermission, shouldPromptToGoToSettings);
		}
		doRefresh(false);
	}

	@Override
	public void doRefreshCalled()
	{
		doRefresh(true);
	}

	@Override
	public void geoServicesToggleButtonChecked()
	{
		if (getView() != null)
		{
			getView().showEnableGeoServicesDialog();
		}
	}

	@Override
	public void geoServicesToggleButtonUnchecked()
	{
		// Unchecking pauses tracking for the selected customer and leaves the disable-for-device
		// flag cleared.
		mDisableTrackingForDevice = false;
		doPauseUnpauseTrackingRequest(true, getSelectedCustomerId());
	}

	@Override
	public void enableGeoServicesDialogConfirmClicked(boolean shouldPromptToGoToSettings)
	{
		LocationView locationView = getView();
		if (locationView != null)
		{
			mLocationRequestPresenterHelper.enableGeoServicesDialogConfirmClicked(locationView, shouldPromptToGoToSettings);
		}
	}

	@Override
	public void enableGeoServicesDialogCancelClicked()
	{
		updateView();
	}
	
	@Override
	public void disableGeoServicesDialogConfirmClicked()
	{
		mDisableTrackingForDevice = true;
		// Passes customer id 0 instead of the selected customer id used when the switch is
		// unchecked.
		doPauseUnpauseTrackingRequest(true, 0);
	}

	@Override
	public void disableGeoServicesDialogCancelClicked()
	{
		updateView();
	}
	
	@Override
	public void locationPermissionDialogAllowClicked()
	{
		mLocationRequestPresenterHelper.locationPermissionDialogAllowClicked();
	}
	
	@Override
	public void locationPermissionGranted()
	{
		// After permission is granted, tracking that was only paused is resumed; otherwise
		// tracking is started anew, which also gets a new geofence password.
		if (mTrackingPausedForCurrent)
		{
			doPauseUnpauseTrackingRequest(false, getSelectedCustomerId());
		}
		else
		{
			doStartTrackingPhoneRequest();
		}
	}
	
	@Override
	public void locationPermissionDialogDenyClicked()
	{
		mLocationRequestPresenterHelper.locationPermissionDialogDenyClicked();
	}
	
	@Override
	public void wrongPermissionsDialogConfirmClicked()
	{
		mLocationRequestPresenterHelper.wrongPermissionsDialogConfirmClicked();
	}

	@Override
	public void wrongPermissionsDialogCancelClicked()
	{
		enableGeoServicesDialogCancelClicked();
	}
	
	@Override
	public void wrongPermissionsDialogGoToSettingsClicked()
	{
		if (getView() != null)
		{
			mLocationRequestPresenterHelper.wrongPermissionsDialogGoToSettingsClicked(getView());
		}
	}
	
	@Override
	public void disableTrackingForDeviceButtonClicked()
	{
		if (getView() != null)
		{
			getView().showDisableGeoServicesDialog();
		}
	}

	@Override
	public void manageFencesButtonClicked()
	{
		if (getView() != null)
		{
			getView().startManageFencesFragment();
		}
	}

	@Override
	public void issuesRowClicked()
	{
		if (getView() != null)
		{
			getView().startLocationIssuesFragment();
		}
	}

	@Override
	public void onPauseUnpauseRequestSuccess(boolean pause)
	{
		if (getView() != null)
		{
			if (pause == true)
			{
				getView().showPauseTrackingSuccessToast();
				// Example: pausing with others still live and no disable request keeps the service
				// running; if others are not live, or the device is being disabled, it stops.
				if (mDisableTrackingForDevice || !mTrackingLiveForOthers)
				{
					getView().stopLocationService();
				}
			}
			else
			{
				getView().showUnpauseTrackingSuccessToast();
				getView().startLocationService();
			}
			// Forced so the flags reflect the server after the change; nothing here runs when
			// there is no view.
			doGeoLocationSettingsRequest(true);
		}
	}

	@Override
	public void onPauseUnpauseRequestAuthenticationFailure(boolean pause)
	{
		if (getView() != null)
		{
			if (pause == true)
			{
				getView().showPauseTrackingAuthenticationFailureToast();
			}
			else
			{
				getView().showUnpauseTrackingAuthenticationFailureToast();
			}
			updateView();
		}
	}

	@Override
	public void onPauseUnpauseRequestHttpFailure(boolean pause)
	{
		if (getView() != null)
		{
			if (pause == true)
			{
				getView().showPauseTrackingHttpFailureToast();
			}
			else
			{
				getView().showUnpauseTrackingHttpFailureToast();
			}
			updateView();
		}
	}
	
	@Override
	public <T extends BaseResponse> void onUpdate(T response, Bundle extraData)
	{
		// The base class sees the response first; this only adds handling for the two geolocation
		// response types.
		super.onUpdate(response, extraData);
		if (response instanceof GetGeoLocationSettingsResponse)
		{
			handleGetGeoLocationSettingsResponse((GetGeoLocationSettingsResponse)response);
		}
		else if (response instanceof StartTrackingPhoneResponse)
		{
			handleStartTrackingPhoneResponse((StartTrackingPhoneResponse)response);
		}
	}

	private void handleGetGeoLocationSettingsResponse(GetGeoLocationSettingsResponse response)
	{
		mLatestGeoSettingsResponse = response;
		mIsSubscribedToGeofencing = response.getSelfSubscribedToGeoLocation();
		mTrackingPausedForCurrent = response.getSelfPausedGeoLocation();
		mTrackingLiveForOthers = response.getAnyOtherGeoLocation();
		updateView();
	}

	private void handleStartTrackingPhoneResponse(StartTrackingPhoneResponse response)
	{
		if (getView() != null)
		{
			getView().showStartTrackingSuccessToast();
			// The password from the response is saved in the view, where later pause/unpause
			// requests and doRefresh read it back.
			getView().saveGeoFencePassword(response.getGeoDevicePassword());
			getView().startLocationService();
			doGeoLocationSettingsRequest(true);
		}
	}

	private void doGeoLocationSettingsRequest(boolean forceSync)
	{
		if (getView() != null)
		{
			getView().disableGeoServicesButtons();
		}
		// Without force, a cached response short-circuits to updateView, which also re-enables the
		// buttons disabled just above.
		if (getClient() != null && (forceSync || mLatestGeoSettingsResponse == null))
		{
			getClient().doGetGeoLocationSettingsRequest(getSelectedCustomerId());
		}
		else
		{
			updateView();
		}
	}

	private void doPauseUnpauseTrackingRequest(boolean pause, int customerId)
	{
		if (getView() != null)
		{
			getView().disableGeoServicesButtons();
		}
		// The geofence password comes from the view, so the request needs one
		if (getClient() != null && getView() != null)
		{
			getClient().doPauseUnpauseTrackingRequest(VersionUtils.getDeviceUid(mAlarmApplication), VersionUtils.getHaiku(), getView().getGeoFencePassword(), customerId, pause);
		}
	}

	private void doStartTrackingPhoneRequest()
	{
		if (getView() != null)
		{
			getView().disableGeoServicesButtons();
		}
		if (getClient() != null)
		{
			getClient().doStartTrackingPhoneRequest(getSelectedCustomerId(), BaseVersionUtils.getPhoneDescription());
		}
	}

	private void doRefresh(boolean forceSync)
	{
		// Tracking that looks active but lacks location permission, or on Android 10 and later
		// lacks activity permission, is paused before anything else.
		if (mIsSubscribedToGeofencing && !mTrackingPausedForCurrent && (!mLocationRequestPresenterHelper.getHasLocationPermission() || (VersionUtils.isVersionAtLeast10() && !mLocationRequestPresenterHelper.getHasActivityPermission())))
		{
			geoServicesToggleButtonUnchecked();
		}
		// No stored geofence password is treated as not subscribed: the flags are cleared locally
		// and no settings request is sent.
		if (getView() != null && getView().getGeoFencePassword() == null)
		{
			mIsSubscribedToGeofencing = false;
			mTrackingPausedForCurrent = false;
			mTrackingLiveForOthers = false;
			updateView();
		}
		else
		{
			doGeoLocationSettingsRequest(forceSync);
		}
	}

	private void updateView()
	{
		LocationView locationView = getView();
		if (locationView != null)
		{
			// The switch shows on only when subscribed, not paused, and the needed permissions are held.
			locationView.toggleGeoServicesSwitch(mIsSubscribedToGeofencing && !mTrackingPausedForCurrent && mLocationRequestPresenterHelper.getHasLocationPermission() && (!VersionUtils.isVersionAtLeast10() || mLocationRequestPresenterHelper.getHasActivityPermission()));
			// The buttons follow the write permission alone, so a user without it sees them
			// disabled even after a request finishes.
			if (mHasGeoServicesWritePermission)
			{
				locationView.enableGeoServicesButtons();
			}
			else
			{
				locationView.disableGeoServicesButtons();
			}
			if (mTrackingLiveForOthers)
			{
				locationView.showDisableTrackingButton();
			}
			else
			{
				locationView.hideDisableTrackingButton();
			}
			// The issues row appears only while the view's service manager reports location as not
			// optimized.
			locationView.showLocationIssuesRow(!locationView.getAndroidServiceManager().isLocationOptimized());
		}
	}

	/**
	 * Builds a new MultiSystemAccessManager on every call and asks it with
	 * GeoServicesPermissionsChecker.
	 */
	public static boolean hasGeoServicesWritePermissions()
	{
		MultiSystemAccessManager accessManager = new MultiSystemAccessManager();
		return accessManager.hasSufficientPermissions(new GeoServicesPermissionsChecker());
	}

	public int getSelectedCustomerId()
	{
		return mAlarmApplication.getSelectedCustomerId();
	}
	
	@Override
	public <T extends BaseTokenRequest> void onNoConnection(T request)
	{
		LocationView locationView = getView();
		if (locationView == null)
		{
			// With no view, this returns before the base handling runs.
			return;
		}
		// Redraws first so the buttons disabled by the failed request are put back before the base
		// handling runs.
		updateView();
		super.onNoConnection(request);
	}

}
