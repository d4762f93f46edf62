package com.lorvirio.alarmmobile.android.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Defines the contract for a client component of the Model View Presenter Pattern.  Implementers of this interface
 * will handle communication duties with the model layer (usually webservice requests).  Implementers will also
 * implement a delegate interface to an Alarm service.
 */
public interface AlarmClient {

    /**
     * Start and stop receiving model events; the two calls are meant to be paired.
     */
    void registerAsDelegate();
    void unregisterFromDelegates();

    /**
     * The AlarmClientListener can be implemented and passed into an AlarmClient to attach callbacks
     * to network events.
     */
    interface AlarmClientListener {
        /**
         * Callbacks from the model layer, each carrying the extras Bundle that was queued with its
         * request.
         */
        void onRequestFinished(Bundle extras);
        void onPollingStarted(Bundle extras);
        <T extends BaseResponse> void onUpdate(T response, Bundle extras);
        <T extends BaseResponse> void onUberPollingSucceeded(T response, Bundle extras);
        <T extends BaseResponse> void onUberPollingTimeout(T response, Bundle extras);
        /**
         * The dialog identifier tells callers which retry dialog was answered.
         */
        void onRetryDialogCanceled(String dialogIdentifier);
        void onRetryDialogConfirmed(String dialogIdentifier);
        <T extends BaseTokenRequest> void onNoConnection(T request);
    }

    /**
     * Sets the metric location of the view served by this client.
     */
    void setViewMetricLocation(String viewMetricLocation);
}
