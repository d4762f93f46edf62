/*
 * Reacts to the reply to an open/close garage doors request. Once the base class reports a valid
 * token, it starts garage door polling for the same door ids and desired state it was built with.
 * The poll is tagged with the caller's origin string and the current customer id.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.OpenCloseGarageDoorsResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.util.ArrayList;

public class OpenCloseGarageDoorsRequestListener extends BaseModelRequestListener<OpenCloseGarageDoorsResponse> {

	private String mComingFrom;
	private int mDesiredState;
	private ArrayList<Integer> mGarageDoorIds;
	
	public OpenCloseGarageDoorsRequestListener(BaseTokenRequest request, AlarmApplication application, ArrayList<Integer> garageDoorIds, int desiredStatus, String comingFrom){
		super(request, application);
		mGarageDoorIds = garageDoorIds;
		mDesiredState = desiredStatus;
		mComingFrom = comingFrom;
	}
	
	@Override
	protected void notifyTokenValid(OpenCloseGarageDoorsResponse response) {
		// The response body is not read; only its arrival with a valid token starts polling.
		mApplication.getUberPollingManager().startPollingGarageDoors(mGarageDoorIds, mDesiredState, getCustomerId(), mComingFrom);
	}
	
	@Override
	protected void doRequestFinished(){}
}
