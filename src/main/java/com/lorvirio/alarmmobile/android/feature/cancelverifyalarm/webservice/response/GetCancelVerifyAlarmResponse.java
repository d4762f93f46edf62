/*
 * Dashboard-side cancel-verify reply, either built empty for a parser to fill or copied from a
 * dashboard response by taking its token status and cancelable alarm.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

/**
 * Response for Dashboard.
 */
public class GetCancelVerifyAlarmResponse extends BaseCancelVerifyResponse {
    public GetCancelVerifyAlarmResponse() {

    }

    public GetCancelVerifyAlarmResponse(final GetDashboardResponse dashboardResponse) {
        this.setTokenStatus(dashboardResponse.getTokenStatus());
        this.setCancelableAlarm(dashboardResponse.getCancelableAlarm());
    }

}
