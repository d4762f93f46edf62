package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

public class PauseUnpauseTrackingResponse extends BaseGeoFenceResponse {
}
