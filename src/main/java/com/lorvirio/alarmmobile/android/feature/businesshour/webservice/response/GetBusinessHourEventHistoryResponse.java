/*
 * Builds an event history response from the business hour parts of a dashboard response, copying
 * its filter type, history items and token status. Equality and hashing extend the parent's with
 * the filter type.
 */
package com.lorvirio.alarmmobile.android.feature.businesshour.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetEventHistoryResponse;

public class GetBusinessHourEventHistoryResponse extends GetEventHistoryResponse {

    private int mBusinessHourEventFilterType;

    /**
     * dashboardResponse must not be null, and the filter type is read once here, so later changes
     * to the dashboard's value are not seen.
     */
    public GetBusinessHourEventHistoryResponse(GetDashboardResponse dashboardResponse) {
        mBusinessHourEventFilterType = dashboardResponse.getBusinessHourEventFilterType();
        setHistoryItems(dashboardResponse.getBusinessHourEventHistoryItems());
        setTokenStatus(dashboardResponse.getTokenStatus());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Requires the exact class, so a plain GetEventHistoryResponse with the same items never
        // equals this one, which keeps equals symmetric.
        if (o == null || GetBusinessHourEventHistoryResponse.class != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        GetBusinessHourEventHistoryResponse that = (GetBusinessHourEventHistoryResponse) o;

        return mBusinessHourEventFilterType == that.mBusinessHourEventFilterType;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the filter type in after the parent hash, so two objects that are equal here also
        // hash alike.
        result = 31 * result + mBusinessHourEventFilterType;
        return result;
    }

    public int getBusinessHourEventFilterType() {
        return mBusinessHourEventFilterType;
    }
}
