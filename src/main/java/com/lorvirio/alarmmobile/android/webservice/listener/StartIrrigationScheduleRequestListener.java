/*
 * Once the request is accepted, starts polling for a schedule started on one irrigation
 * controller, using the controller id and schedule id given at construction. The response itself
 * is not inspected, and doRequestFinished is replaced with a no-op.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.StartIrrigationScheduleResponse;

public class StartIrrigationScheduleRequestListener extends BaseModelRequestListener<StartIrrigationScheduleResponse> {

	private int mControllerId;
	private String mScheduleId;
	private String mComingFrom;

	/**
	 * Accepts any token request for this response type, not one specific request class.
	 */
	public StartIrrigationScheduleRequestListener(BaseTokenRequest<StartIrrigationScheduleResponse> request, AlarmApplication applicationInstance, int controllerId, String scheduleId, String comingFrom) {
		super(request, applicationInstance);
		mControllerId = controllerId;
		mScheduleId = scheduleId;
		mComingFrom = comingFrom;
	}

	@Override
	protected void notifyTokenValid(StartIrrigationScheduleResponse modelResponse) {
		// Unlike the controller id, the schedule is identified by a string id.
		mApplication.getUberPollingManager().startPollingStartIrrigationScheduleController(getCustomerId(), mControllerId, mScheduleId, mComingFrom);
	}

	@Override
	protected void doRequestFinished() {
		// Intentionally empty: skips the default request-finished handling.
	}
}
