/*
 * Contract for persisting a geofences-added flag and the geofence list, each with save, read and
 * clear operations.
 */
package com.lorvirio.alarmmobile.geoservices.database;

import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;

import java.util.List;

public interface LocationAdapter {

    void saveGeoFencesAdded(boolean geofencesAdded);
    boolean getGeoFencesAdded();
    void clearGeoFencesAdded();

    List<GeoFenceItem> getGeoFences();
    void saveGeoFences(List<GeoFenceItem> geoFences);
    void clearGeoFences();
}
