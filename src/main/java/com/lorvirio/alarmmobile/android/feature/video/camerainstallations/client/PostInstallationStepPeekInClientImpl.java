/*
 * Provides the peek-in step's client, which sends no requests and claims no request classes.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class PostInstallationStepPeekInClientImpl extends AlarmClientImpl implements PostInstallationStepPeekInClient {

    public PostInstallationStepPeekInClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor,
                                                AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Returns false for every name, including null, so no request completion is ever treated
        // as relevant to this client.
        return false;
    }
}
