/*
 * Carries the list of system reminders returned after a reminder state change. It can also be
 * built from a dashboard response by copying that response's token status and reminder list.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

public class TransitionSystemReminderStateResponse extends BaseResponse {

    private ArrayList<SystemReminderItem> mSystemReminderItems;

    /**
     * Leaves the list null until setSystemReminderItems is called.
     */
    public TransitionSystemReminderStateResponse(){
    }

    /**
     * The list is stored exactly as the dashboard response's getter returns it; no copy is made
     * here.
     */
    public TransitionSystemReminderStateResponse(GetDashboardResponse response){
        setTokenStatus(response.getTokenStatus());
        setSystemReminderItems(response.getSystemReminderItems());
    }

    public ArrayList<SystemReminderItem> getSystemReminderItems() {
        return mSystemReminderItems;
    }

    public void setSystemReminderItems(ArrayList<SystemReminderItem> systemReminderItems) {
        mSystemReminderItems = systemReminderItems;
    }
}
