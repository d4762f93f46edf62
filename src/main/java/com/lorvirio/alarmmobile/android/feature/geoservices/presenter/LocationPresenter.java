/*
 * Defines the presenter contract for the location screen: the view's clicks and dialog answers
 * come in here. It also takes in the request-presenter and base-presenter callbacks, the latter
 * being what LocationClientImpl calls after pause/unpause requests.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.presenter;

import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationClient;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface LocationPresenter extends AlarmPresenter<LocationView, LocationClient>, LocationRequestPresenter, BaseLocationPresenter
{
	public void geoServicesToggleButtonChecked();

	public void geoServicesToggleButtonUnchecked();

	/**
	 * Confirming pauses tracking for this device, while cancelling only redraws the current state.
	 */
	public void disableGeoServicesDialogConfirmClicked();

	public void disableGeoServicesDialogCancelClicked();

	public void disableTrackingForDeviceButtonClicked();

	public void manageFencesButtonClicked();

	public void issuesRowClicked();
	
}
