/*
 * Defines what the geofence code needs from its host: builders for fence sync and fence crossed
 * requests, each typed by the response it produces. It also exposes the geofence database adapter
 * and a Context, and onUpdate receives fence responses.
 */
package com.lorvirio.alarmmobile.geoservices;

import android.content.Context;

import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.geoservices.database.GeoServicesAdapter;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

import java.util.Date;

public interface GeoServicesClient {
    <T extends BaseGeoFenceResponse> BaseRequest<T> buildFenceSyncRequest();
    <T extends BaseGeoFenceResponse> BaseRequest<T> buildFenceCrossedRequest(long fenceId, int direction, double latitude, double longitude, double accuracy, Date fenceCrossedDate);
    GeoServicesAdapter getGeoServicesAdapter();
    void onUpdate(BaseGeoFenceResponse fenceResponse);
    Context getContext();
}
