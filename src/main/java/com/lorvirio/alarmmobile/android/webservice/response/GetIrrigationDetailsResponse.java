/*
 * Holds the irrigation controller list of a reply, filled by the setter or taken along with the
 * token status from a dashboard reply. Equality and hashing depend on that list alone.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class GetIrrigationDetailsResponse extends BaseResponse {

    private ArrayList<IrrigationControllerItem> mIrrigationControllerList;

    public GetIrrigationDetailsResponse() {

    }

    public GetIrrigationDetailsResponse(final GetDashboardResponse dashboardResponse) {
        setTokenStatus(dashboardResponse.getTokenStatus());
        setIrrigationControllerList(dashboardResponse.getIrrigationControllerItems());
    }

    public ArrayList<IrrigationControllerItem> getIrrigationControllerList() {
        return mIrrigationControllerList;
    }

    public void setIrrigationControllerList(ArrayList<IrrigationControllerItem> irrigationControllerList) {
        this.mIrrigationControllerList = irrigationControllerList;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // instanceof lets a subclass instance with an equal list match as well. It also rejects
        // null without a separate check.
        if (!(object instanceof GetIrrigationDetailsResponse )) return false;

        GetIrrigationDetailsResponse response = (GetIrrigationDetailsResponse) object;

        return mIrrigationControllerList != null ?
                mIrrigationControllerList.equals(response.mIrrigationControllerList) :
                response.mIrrigationControllerList == null;

    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null list hashes to 0, and otherwise the list's own hash is used.
        return mIrrigationControllerList != null ? mIrrigationControllerList.hashCode() : 0;
    }
}
