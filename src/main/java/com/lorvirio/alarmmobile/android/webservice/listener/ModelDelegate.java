package com.lorvirio.alarmmobile.android.webservice.listener;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Receives model events from the ModelManager for the request types it declares relevant.
 */
public interface ModelDelegate {
    /**
     * @param requestType canonical class name of the request the event comes from
     */
    boolean isUpdateRelevant(String requestType);

    void handlePollingStarted(Bundle extras);

    <T extends BaseResponse> void handleUpdate(T response, Bundle extras);

    <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle extras);

    <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle extras);

    void doRequestFinished(Bundle extras);

    void onRetryDialogConfirmed(String requestType);

    void onRetryDialogCanceled(String requestType);

    <T extends BaseTokenRequest> void handleNoConnection(T request);
}
