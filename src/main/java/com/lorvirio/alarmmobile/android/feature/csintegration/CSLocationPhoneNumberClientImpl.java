/*
 * Client that queues the two web requests behind the location phone number screen: one fetch and
 * one save, each keyed by customer id. Results come back through the listener passed to the
 * constructor. isUpdateRelevant narrows the updates this client reacts to down to those two
 * request types.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.SetCSLocationPhoneNumberRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetCSLocationPhoneNumberRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class CSLocationPhoneNumberClientImpl extends AlarmClientImpl implements CSLocationPhoneNumberClient {

    public CSLocationPhoneNumberClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener alarmClientListener) {
        super(application, requestProcessor, alarmClientListener);
    }

    @Override
    public boolean isUpdateRelevant(String typeName) {
        // The match is on the request class's canonical name, so updates raised by any other
        // request type are ignored here.
        return GetCSLocationPhoneNumberRequest.class.getCanonicalName().equals(typeName) || SetCSLocationPhoneNumberRequest.class.getCanonicalName().equals(typeName);
    }

    @Override
    public void doGetCSLocationPhoneNumberRequest(int customerId) {
        // Queuing only starts the fetch; the parsed response reaches the listener's onUpdate
        // later.
        queueBaseModelRequest(new GetCSLocationPhoneNumberRequest(customerId));
    }

    @Override
    public void doSaveCSLocationPhoneNumberRequest(int customerId, String newPhoneNumbers) {
        queueBaseModelRequest(new SetCSLocationPhoneNumberRequest(customerId, newPhoneNumbers));
    }
}
