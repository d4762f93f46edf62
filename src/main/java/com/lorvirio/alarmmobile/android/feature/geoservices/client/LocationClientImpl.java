/*
 * Sends geolocation web requests for the location screen and routes their results back to the
 * presenter. Settings and start-tracking requests are queued as model requests; the presenter's
 * onUpdate handles those responses. Pause/unpause requests go through a geofence delegate
 * listener, so their outcome comes back through handleSuccess, handleAuthenticationFailure or
 * handleHttpRequestFailed on this object once it is registered as a geofence delegate. Each
 * callback posts its work through the application, then casts the client listener to
 * BaseLocationPresenter, so the listener given to the constructor must implement that interface.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.client;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.BaseLocationPresenter;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.listener.BaseGeoFenceDelegateRequestListener;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetGeoLocationSettingsRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.PauseUnpauseTrackingRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.StartTrackingPhoneRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.PauseUnpauseTrackingResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.geoservices.listener.GeoFenceDelegate;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

public class LocationClientImpl extends AlarmClientImpl implements LocationClient, GeoFenceDelegate
{
	
	public LocationClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener)
	{
		super(alarmApplication, requestProcessor, listener);
	}

	/**
	 * Adds this object as a geofence delegate on top of the base registrations; without it the
	 * pause/unpause callbacks below are never reached.
	 */
	@Override
	public void registerAsDelegate()
	{
		super.registerAsDelegate();
		mAlarmApplication.addGeoFenceDelegate(this);
	}

	/**
	 * Mirrors registerAsDelegate, so the application stops holding this client as a geofence
	 * delegate.
	 */
	@Override
	public void unregisterFromDelegates()
	{
		super.unregisterFromDelegates();
		mAlarmApplication.removeGeoFenceDelegate(this);
	}
	
	/**
	 * Covers only the settings and start-tracking request classes; the pause/unpause class is
	 * matched separately by isGeoFenceUpdateRelevant.
	 */
	@Override
	public boolean isUpdateRelevant(String requestClassName)
	{
		return StartTrackingPhoneRequest.class.getCanonicalName().equals(requestClassName) || GetGeoLocationSettingsRequest.class.getCanonicalName().equals(requestClassName);
	}

	@Override
	public void doGetGeoLocationSettingsRequest(int customerId)
	{
		queueBaseModelRequest(new GetGeoLocationSettingsRequest(customerId));
	}

	@Override
	public void doPauseUnpauseTrackingRequest(String deviceUid, String haiku, String geoFencePassword, int customerId, boolean pause)
	{
		PauseUnpauseTrackingRequest request = new PauseUnpauseTrackingRequest(deviceUid, haiku, geoFencePassword, customerId, pause);
		// The pause flag travels with the request in this bundle, because the delegate callbacks
		// get only the response and this bundle, and they need it to pick the pause or unpause
		// message.
		Bundle extraData = new Bundle();
		extraData.putBoolean("EXTRA_PAUSE", pause);
		BaseGeoFenceDelegateRequestListener<PauseUnpauseTrackingResponse> listener = new BaseGeoFenceDelegateRequestListener<PauseUnpauseTrackingResponse>(request, mAlarmApplication, extraData);
		queueBaseRequest(request, listener);
	}

	@Override
	public void doStartTrackingPhoneRequest(int customerId, String deviceDescription)
	{
		queueBaseModelRequest(new StartTrackingPhoneRequest(customerId, deviceDescription));
	}

	@Override
	public boolean isGeoFenceUpdateRelevant(String requestClassName)
	{
		return PauseUnpauseTrackingRequest.class.getCanonicalName().equals(requestClassName);
	}

	/**
	 * Only PauseUnpauseTrackingResponse is acted on; any other geofence response type is ignored.
	 */
	@Override
	public <T extends BaseGeoFenceResponse> void handleSuccess(final T response, final Bundle extraData)
	{
		mAlarmApplication.post(new Runnable()
		{
			public void run()
			{
				if (response instanceof PauseUnpauseTrackingResponse)
				{
					((BaseLocationPresenter)mAlarmClientListener).onPauseUnpauseRequestSuccess(extraData.getBoolean("EXTRA_PAUSE"));
				}
			}
		});
	}

	@Override
	public <T extends BaseGeoFenceResponse> void handleAuthenticationFailure(final T response, final Bundle extraData)
	{
		mAlarmApplication.post(new Runnable()
		{
			public void run()
			{
				if (response instanceof PauseUnpauseTrackingResponse)
				{
					((BaseLocationPresenter)mAlarmClientListener).onPauseUnpauseRequestAuthenticationFailure(extraData.getBoolean("EXTRA_PAUSE"));
				}
			}
		});
	}

	@Override
	public void handleHttpRequestFailed(final Bundle extraData)
	{
		mAlarmApplication.post(new Runnable()
		{
			public void run()
			{
				// A bundle with no request class matches no request class, so nothing is reported.
				String requestClassName = extraData.getString("REQUEST_CLASS", "");

				if (PauseUnpauseTrackingRequest.class.getCanonicalName().equals(requestClassName))
				{
					((BaseLocationPresenter)mAlarmClientListener).onPauseUnpauseRequestHttpFailure(extraData.getBoolean("EXTRA_PAUSE"));
				}
			}
		});
	}

    
}
