/*
 * Holds the dashboard card settings list along with the response token status. It can be filled
 * from a dashboard response or from a set-settings response, through one shared helper. Two
 * instances can be compared card by card in list order.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class GetDashboardCardSettingsResponse extends BaseResponse {

    private ArrayList<DashboardCardListItem> mDashboardCardSettingsList;

    public GetDashboardCardSettingsResponse() {
    }

    public GetDashboardCardSettingsResponse(GetDashboardResponse dashboardRes) {

        setTokenStatusAndCardSettingsList(dashboardRes.getTokenStatus(), dashboardRes.getDashboardCardSettings());
    }

    public GetDashboardCardSettingsResponse(SetDashboardCardSettingsResponse setResponse) {

        setTokenStatusAndCardSettingsList(setResponse.getTokenStatus(), setResponse.getDashboardCardSettingsList());
    }

    /**
     * Lets both copy constructors set token status and list the same way.
     */
    private void setTokenStatusAndCardSettingsList(int tokenStatus, ArrayList<DashboardCardListItem> items) {

        setTokenStatus(tokenStatus);
        setDashboardCardSettingsList(items);
    }

    public ArrayList<DashboardCardListItem> getDashboardCardSettingsList() {

        return mDashboardCardSettingsList;
    }

    public void setDashboardCardSettingsList(ArrayList<DashboardCardListItem> dashboardCardSettingsList) {

        this.mDashboardCardSettingsList = dashboardCardSettingsList;
    }

    /**
     * This overload takes this class, not Object. Both lists must be non-null when the argument is
     * another instance.
     */
    public boolean equals(GetDashboardCardSettingsResponse dashboardCardSettings) {

        if (dashboardCardSettings == null) {

            return false;
        } else if (this == dashboardCardSettings)
            return true;

        // Comparing sizes first keeps the indexed loop below in range for both lists.
        if (getDashboardCardSettingsList().size() != dashboardCardSettings.getDashboardCardSettingsList().size())
            return false;

        for (int i = 0, size = getDashboardCardSettingsList().size(); i < size; i++) {

            // Order-sensitive: the same cards in a different order compare unequal.
            if (!getDashboardCardSettingsList().get(i).equals(dashboardCardSettings.getDashboardCardSettingsList().get(i)))
                return false;
        }

        return true;
    }
}
