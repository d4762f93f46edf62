/*
 * A persistence hook that saves, reloads and clears queued requests while the worker is stopped.
 */
package com.lorvirio.alarmmobile.core.webservice.client;

import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;

import java.util.List;

public interface RequestProcessorAdapter {
    void saveRequests(List<BaseRequest<?>> requests);
    void clearRequests();
    List<BaseRequest<?>> getRequests();
}
