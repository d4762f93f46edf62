/*
 * Client used by the SVR screen to fetch the camera list for the currently selected customer. It
 * queues one request type and reports only that type's updates as relevant.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetCameraListRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class SVRClientImpl extends AlarmClientImpl implements SVRClient
{
	public SVRClientImpl(AlarmApplication applicationContext, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener alarmClientListener)
	{
		super(applicationContext, requestProcessor, alarmClientListener);
	}

	@Override
	public boolean isUpdateRelevant(String requestName)
	{
		// The match is by the request class's canonical name. A null requestName would throw here
		// rather than return false.
		return requestName.equals(GetCameraListRequest.class.getCanonicalName());
	}

	@Override
	public void getCameraList(boolean shouldRefresh)
	{
		Bundle bundle = new Bundle();
		// The FROM_SVR flag travels in the bundle that is queued alongside the request.
		bundle.putBoolean("FROM_SVR", true);
		// The customer id is read when each request is queued, so a later change of customer
		// affects only later calls.
		queueBaseModelRequest(new GetCameraListRequest(mAlarmApplication.getSelectedCustomerId(), shouldRefresh), bundle);
	}
}
