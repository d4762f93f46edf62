package com.lorvirio.alarmmobile.android.feature.geoservices.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client for the location screen's web service calls
 */
public interface LocationClient extends AlarmClient
{
	/**
	 * @see com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetGeoLocationSettingsRequest
	 */
	void doGetGeoLocationSettingsRequest(int customerId);

	/**
	 * @see com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.PauseUnpauseTrackingRequest
	 */
	void doPauseUnpauseTrackingRequest(String deviceUid, String haiku, String geoFencePassword, int customerId, boolean pause);

	/**
	 * @see com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.StartTrackingPhoneRequest
	 */
	void doStartTrackingPhoneRequest(int customerId, String deviceDescription);
}
