package com.lorvirio.alarmmobile.geoservices.listener;

import android.os.Bundle;

import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

/**
 * Callbacks for the outcome of geofence server requests; extras carry request context.
 */
public interface GeoFenceDelegate {
    //Successfully connected to server
    <T extends BaseGeoFenceResponse> void handleSuccess(T response, Bundle extras);

    //Unsuccessfully connected to server due to authentication issue
    <T extends BaseGeoFenceResponse> void handleAuthenticationFailure(T response, Bundle extras);

    //Unsuccessfully connected to server due to technical issue
    void handleHttpRequestFailed(Bundle extras);

    //Checks if a geofence update coming from the given request class is relevant
    boolean isGeoFenceUpdateRelevant(final String requestClassName);
}
