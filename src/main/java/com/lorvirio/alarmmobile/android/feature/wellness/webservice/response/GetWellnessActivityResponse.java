/*
 * Holds the list of wellness activity items parsed from a GetWellnessActivityData reply, on top of
 * the common response fields.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.response;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessActivityItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

public class GetWellnessActivityResponse extends BaseResponse {

    /**
     * Stays null until a parser sets it; the getter returns the stored list itself.
     */
    private ArrayList<WellnessActivityItem> activityList;

    public ArrayList<WellnessActivityItem> getActivityList() {
        return activityList;
    }

    public void setActivityList(ArrayList<WellnessActivityItem> activityList) {
        this.activityList = activityList;
    }
}
