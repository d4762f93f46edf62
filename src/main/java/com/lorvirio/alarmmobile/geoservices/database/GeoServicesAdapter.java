/*
 * Contract for storing whether geofencing is enabled and a geofence password that can be cleared.
 */
package com.lorvirio.alarmmobile.geoservices.database;

public interface GeoServicesAdapter {
    boolean getGeoFenceIsEnabled();
    void setGeoFenceIsEnabled(boolean isEnabled);

    String getGeoFencePassword();
    void setGeoFencePassword(String password);
    void clearGeoFencePassword();
}
