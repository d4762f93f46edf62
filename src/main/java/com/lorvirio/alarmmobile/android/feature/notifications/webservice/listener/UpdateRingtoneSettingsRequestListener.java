/*
 * Handles the server's reply to a ringtone settings update request by recording in session info
 * that the settings have been registered.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.listener;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.request.UpdateRingtoneSettingsRequest;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.UpdateRingtoneSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener;

public class UpdateRingtoneSettingsRequestListener extends BaseTokenRequestListener<UpdateRingtoneSettingsResponse> {

    public UpdateRingtoneSettingsRequestListener(UpdateRingtoneSettingsRequest request, AlarmApplication applicationInstance) {
        super(applicationInstance, request);
    }

    @Override
    protected void notifyTokenValid(UpdateRingtoneSettingsResponse response) {
        // Only the arrival of a valid-token reply matters; the response body is not read. The flag
        // is set through the global application instance, not the one passed to the constructor.
        AlarmMobile.getApplicationInstance().getSessionInfoAdapter().setHasRegisteredRingtoneSettings();
    }
}
