package com.lorvirio.alarmmobile.android.presenter;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

/**
 * Stub to satisfy the client API constraints for {@link AlarmPresenter}.
 * No actual networking is done by this class!  For network calls
 * you should have a fully implemented AlarmClient.
 */
public class AlarmNoClientImpl extends AlarmClientImpl implements AlarmNoClient {

    public AlarmNoClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClientListener alarmClientListener) {
        super(alarmApplication, requestProcessor, alarmClientListener);
    }

    @Override
    public boolean isUpdateRelevant(String deviceId) {
        // The stub never treats any device update as relevant.
        return false;
    }
}
