/*
 * Geo-fence response type with no fields beyond its base class.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

public class FenceCrossedResponse extends BaseGeoFenceResponse {
}
