package com.lorvirio.alarmmobile.android.feature.userengagement.migration.client;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.request.MigrateAppSettingsRequest;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.MigrateAppSettingsResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;

import java.util.HashMap;

public class AppSettingMigrationClientImpl extends AlarmClientImpl implements AppSettingMigrationClient {

    public AppSettingMigrationClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener clientListener) {
        super(application, requestProcessor, clientListener);
    }

    @Override
    public boolean isUpdateRelevant(String requestName) {
        // Only responses for the migration request are handled by this client.
        return requestName.equals(MigrateAppSettingsRequest.class.getCanonicalName());
    }

    /**
     * Send the migration request
     *
     * @param deviceType  : The device type, either push or geo device
     * @param startGeoMT  : True if user has selected to start geofencing
     * @param startPushMT : True if user has selected to start push notifications
     * @param deviceID    : The last selected device ID
     * @param deviceName  : The last selected device name
     * @param replace     : True if the user has selected to replace the current settings
     * @param setupNew    : True if the user has selected to set up as new
     * @param accountID   : The account ID
     */
    @Override
    public void sendMigrationSettingsRequest(int deviceType, boolean startGeoMT, boolean startPushMT, String deviceID,
                                             String deviceName, boolean replace, boolean setupNew, String accountID) {
        if (setupNew) {
            // Set-up-as-new requests go through a listener that only logs the outcome, while other
            // requests use the base model path and reach the client listener.
            queueBaseRequest(new MigrateAppSettingsRequest(deviceType, startGeoMT, startPushMT, deviceID, deviceName, replace, setupNew, accountID), new DummyMigrateAppSettingsRequestListener());
        } else {
            queueBaseModelRequest(new MigrateAppSettingsRequest(deviceType, startGeoMT, startPushMT, deviceID, deviceName, replace, setupNew, accountID));
        }

        HashMap<String, String> migrateSettingWizard = new HashMap<>();
        // Copy is the default label, used when neither setupNew nor replace is set.
        String type = "Copy";

        // setupNew is checked before replace, so it wins when both are true.
        if (setupNew) {
            type = "Set Up as New";
        } else if (replace) {
            type = "Replace";
        }

        migrateSettingWizard.put("Type", type);
        // Analytics are recorded as soon as the request is queued, before any response, so a
        // failed request is still counted as completed.
        ADCAnalyticsUtilsActions.feature("App Setting Migration", "App Setting Migration Wizard", "Migration Completed", migrateSettingWizard);
    }

    /**
     * Success, failure and outage are only logged; nothing is passed back to the view.
     */
    private class DummyMigrateAppSettingsRequestListener implements RequestListener<MigrateAppSettingsResponse> {
        @Override
        public void notifyHttpRequestComplete(MigrateAppSettingsResponse response) {
            BaseLogger.v("MigrateAppSettingsRequest complete.");
        }

        @Override
        public void notifyHttpRequestFailed() {
            BaseLogger.w("MigrateAppSettingsRequest failed.");
        }

        @Override
        public void notifyOutageReported(String description) {
            BaseLogger.v("MigrateAppSettingsRequest failed - off-site reported an outage: " + description);
        }
    }
}
