/*
 * Carries a dashboard card list returned when card settings are saved. process first runs the base
 * command handling, then wraps this response in a GetDashboardCardSettingsResponse and processes
 * that with the same application, model manager and multi-system access manager.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;

public class SetDashboardCardSettingsResponse extends BaseCommandResponse {

    private ArrayList<DashboardCardListItem> mDashboardCardSettingsList;

    public ArrayList<DashboardCardListItem> getDashboardCardSettingsList() {
        return mDashboardCardSettingsList;
    }

    public void setDashboardCardSettingsList(ArrayList<DashboardCardListItem> dashboardCardSettingsList) {
        this.mDashboardCardSettingsList = dashboardCardSettingsList;
    }

    @Override
    public void process(AlarmApplication application, ModelManager modelManager, IMultiSystemAccessManager multiSystemAccessManager) {
        super.process(application, modelManager, multiSystemAccessManager);

        // The wrapper is built from this response, so the list set here reaches its handling
        // without a second request.
        GetDashboardCardSettingsResponse getDashboardCardSettingsResponse = new GetDashboardCardSettingsResponse(this);
        getDashboardCardSettingsResponse.process(application, modelManager, multiSystemAccessManager);
    }
}
