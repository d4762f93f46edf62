/*
 * Once the water valve open/close request is accepted, starts polling those valves toward the
 * desired state given at construction. The valve ids, desired state and origin are stored by the
 * constructor and passed unchanged to the polling manager. The response body is not read, and
 * doRequestFinished is replaced with a no-op.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseWaterValvesRequest;
import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseWaterValvesResponse;

import java.util.ArrayList;

public class OpenCloseWaterValvesRequestListener extends BaseModelRequestListener<OpenCloseWaterValvesResponse> {

	/**
	 * Held by reference, so any change the caller makes to this list before the response arrives
	 * reaches the poll.
	 */
	private ArrayList<Integer> mWaterValveIds;
	private int mDesiredState;
	private String mComingFrom;

	public OpenCloseWaterValvesRequestListener(OpenCloseWaterValvesRequest request, AlarmApplication applicationInstance, ArrayList<Integer> waterValveIds, int desiredState, String comingFrom) {
		super(request, applicationInstance);
		mWaterValveIds = waterValveIds;
		mDesiredState = desiredState;
		mComingFrom = comingFrom;
	}

	@Override
	protected void notifyTokenValid(OpenCloseWaterValvesResponse modelResponse) {
		// Acceptance alone starts the poll, with the customer from getCustomerId.
		mApplication.getUberPollingManager().startPollingWaterValves(mWaterValveIds, mDesiredState, getCustomerId(), mComingFrom);
	}

	@Override
	protected void doRequestFinished() {
		// Intentionally empty: skips the default request-finished handling.
	}
}
