/*
 * Holds a response's three water device lists: meter valves, sensors and sump pumps. They are
 * filled either through the setters or from a dashboard response. The custom equals compares two
 * responses list by list and item by item. It reads all three lists on both sides without null
 * checks, so every list must be set before comparing.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

public class GetWaterListResponse extends BaseResponse
{
    private ArrayList<WaterMeterValveItem> mWaterMeterValvesList;
    private ArrayList<WaterSensorItem> mWaterSensorsList;
    private ArrayList<SumpPumpItem> mSumpPumpsList;

    public GetWaterListResponse() { }

    /**
     * Takes the token status and all three lists from the dashboard response through the same
     * setters a caller would use.
     */
    public GetWaterListResponse(GetDashboardResponse dashboardResponse)
    {
        super();
        this.setTokenStatus(dashboardResponse.getTokenStatus());
        this.setWaterMeterValvesList(dashboardResponse.getWaterMeterValveItems());
        this.setWaterSensorsList(dashboardResponse.getWaterSensorItems());
        this.setSumpPumpsList(dashboardResponse.getSumpPumpItems());
    }

    public ArrayList<WaterMeterValveItem> getWaterMeterValvesList() { return mWaterMeterValvesList; }

    public ArrayList<WaterSensorItem> getWaterSensorsList() { return mWaterSensorsList; }

    public ArrayList<SumpPumpItem> getSumpPumpsList() { return mSumpPumpsList; }

    public void setWaterMeterValvesList(ArrayList<WaterMeterValveItem> waterMeterValvesList) { mWaterMeterValvesList = waterMeterValvesList; }

    public void setWaterSensorsList(ArrayList<WaterSensorItem> waterSensorsList) { mWaterSensorsList = waterSensorsList; }

    public void setSumpPumpsList(ArrayList<SumpPumpItem> sumpPumpsList) { mSumpPumpsList = sumpPumpsList; }

    /**
     * This overloads equals rather than overriding equals(Object), so it is chosen only when the
     * argument's static type is GetWaterListResponse. Hash-based collections still use the
     * inherited equals(Object).
     */
    public boolean equals(GetWaterListResponse response)
    {
        if (response == null)
        {
            return false;
        }

        if (this == response)
        {
            return true;
        }

        // The size check comes first, which keeps the index loops below within the bounds of both
        // lists. For example, 2 valves against 3 valves returns false before any item is compared.
        if (this.getWaterMeterValvesList().size() != response.getWaterMeterValvesList().size()
                || this.getWaterSensorsList().size() != response.getWaterSensorsList().size()
                || this.getSumpPumpsList().size() != response.getSumpPumpsList().size())
        {
            return false;
        }

        // Order matters: the same items in a different order compare unequal. The inherited
        // equals(WaterItem) compares id, name, status and glyph, equals(Object) the meter and
        // valve fields; both must match.
        for (int i = 0, len = this.getWaterMeterValvesList().size(); i < len; ++i)
        {
            if (!this.getWaterMeterValvesList().get(i).equals(response.getWaterMeterValvesList().get(i))
                    || !this.getWaterMeterValvesList().get(i).equals((Object) response.getWaterMeterValvesList().get(i)))
            {
                return false;
            }
        }

        // Sensors are compared with a single equals call, unlike valves and pumps.
        for (int i = 0, len = this.getWaterSensorsList().size(); i < len; ++i)
        {
            if (!this.getWaterSensorsList().get(i).equals(response.getWaterSensorsList().get(i)))
            {
                return false;
            }
        }

        for (int i = 0, len = this.getSumpPumpsList().size(); i < len; ++i)
        {
            // Pumps get the same two-call check as the valves above.
            if (!this.getSumpPumpsList().get(i).equals(response.getSumpPumpsList().get(i))
                    || !this.getSumpPumpsList().get(i).equals((Object) response.getSumpPumpsList().get(i)))
            {
                return false;
            }
        }

        // Reached only when all three sizes match and every pair matched, so two responses whose
        // lists are all empty compare equal.
        return true;
    }
}
