/*
 * A contract for queueing web service requests, for holding and releasing them around Tfa, and for
 * clearing the queue and the session token.
 */
package com.lorvirio.alarmmobile.core.webservice.client;

import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;

public interface IRequestProcessor {
    void queueRequest(BaseRequest<?> request);
    void queueRequestAsFirst(BaseRequest<?> request);
    void pauseQueueForTfa();
    void restoreQueueFromTfa();
    void clearQueueAndSession();
    void clearQueue();
    void setSessionToken(String sessionToken);
    String getSessionToken();
}
