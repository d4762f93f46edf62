package com.lorvirio.alarmmobile.geoservices.listener;

import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

/**
 * Maps a completed response to success or authentication failure by its result status.
 */
public abstract class BaseGeoFenceRequestListener<T extends BaseGeoFenceResponse> implements RequestListener<T> {

    @Override
    public void notifyHttpRequestComplete(T response) {
        // a result status of 0 means success
        if (response.getResultStatus() == 0) {
            notifySuccess(response);
        } else {
            notifyAuthenticationFailure(response);
        }
    }

    @Override
    public void notifyOutageReported(String outageMessage) { }

    @Override
    public void notifyHttpRequestFailed() { }


    /**
     * Success state.
     *
     * @param response the successful server response
     */
    protected abstract void notifySuccess(T response);

    /**
     * Failure to authenticate state.
     *
     * @param response the failed server response
     */
    protected abstract void notifyAuthenticationFailure(T response);
}
