/*
 * Once the request is accepted, starts polling a single irrigation controller's rain delay, using
 * the controller id and desired duration given at construction. The response itself is not
 * inspected, and doRequestFinished is replaced with a no-op.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.SetIrrigationRainDelayRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SetIrrigationRainDelayResponse;

public class SetIrrigationRainDelayRequestListener extends BaseModelRequestListener<SetIrrigationRainDelayResponse> {

	private int mControllerId;
	private int mDesiredDuration;
	private String mComingFrom;

	public SetIrrigationRainDelayRequestListener(SetIrrigationRainDelayRequest request, AlarmApplication applicationInstance, int controllerId, int desiredDuration, String comingFrom) {
		super(request, applicationInstance);
		mControllerId = controllerId;
		mDesiredDuration = desiredDuration;
		mComingFrom = comingFrom;
	}

	@Override
	protected void notifyTokenValid(SetIrrigationRainDelayResponse modelResponse) {
		// The arguments go in this order: customer id, controller id, duration, origin.
		mApplication.getUberPollingManager().startPollingSetRainDelayIrrigationController(getCustomerId(), mControllerId, mDesiredDuration, mComingFrom);
	}

	@Override
	protected void doRequestFinished() {
		// Intentionally empty: skips the default request-finished handling.
	}
}
