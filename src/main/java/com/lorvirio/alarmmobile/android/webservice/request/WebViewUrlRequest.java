package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Interface for requests that can provide a token request and accept native bridge features.
 */
public interface WebViewUrlRequest<T extends BaseResponse> {

    /**
     * Supplies the token request to run before the web view URL is loaded.
     */
    BaseTokenRequest<T> getTokenRequest();

    void setNativeBridgeFeatures(String features);
}
