/*
 * Contract for responses that hand back a list of geofences.
 */
package com.lorvirio.alarmmobile.geoservices.response;

import java.util.ArrayList;

public interface FenceSyncResponse {
    ArrayList<GeoFenceItem> getGeoFencesList();
}
