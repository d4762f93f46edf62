/*
 * Once the request is accepted, starts polling for the initialization of all irrigation
 * controllers of the current customer, passing along where the request came from. The response
 * body is not read. doRequestFinished is replaced with a no-op.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.InitializeAllIrrigationControllersRequest;
import com.lorvirio.alarmmobile.android.webservice.response.InitializeAllIrrigationControllersResponse;

public class InitializeAllIrrigationControllersRequestListener extends BaseModelRequestListener<InitializeAllIrrigationControllersResponse> {

	/**
	 * Forwarded unchanged to the poll.
	 */
	private String mComingFrom;

	public InitializeAllIrrigationControllersRequestListener(InitializeAllIrrigationControllersRequest request, AlarmApplication applicationInstance, String comingFrom) {
		super(request, applicationInstance);
		mComingFrom = comingFrom;
	}

	@Override
	protected void notifyTokenValid(InitializeAllIrrigationControllersResponse modelResponse) {
		// Acceptance alone starts the poll, scoped by getCustomerId; nothing from the response is
		// used.
		mApplication.getUberPollingManager().startPollingInitializeAllIrrigationControllers(getCustomerId(), mComingFrom);
	}

	@Override
	protected void doRequestFinished() {
		// Intentionally empty: skips the default request-finished handling.
	}
}
