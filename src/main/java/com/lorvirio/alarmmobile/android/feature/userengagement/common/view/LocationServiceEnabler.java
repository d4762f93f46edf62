package com.lorvirio.alarmmobile.android.feature.userengagement.common.view;

/**
 * Implemented by the wizard screens that can turn on geofencing once the server has handed out a
 * geofence password.
 */
public interface LocationServiceEnabler {

    void saveGeoFencePassword(String password);

    /**
     * Marks geofencing as enabled and starts the app's location service.
     */
    void startLocationService();
}
