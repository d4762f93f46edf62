/*
 * Base for geofence web-service requests: the constructor puts the device UID, Haiku and password
 * into the post data of every request, and the off-site check on responses is turned off.
 */
package com.lorvirio.alarmmobile.geoservices.request;

import com.lorvirio.alarmmobile.core.webservice.request.BaseGzippedXmlRequest;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

public abstract class BaseGeoFenceRequest<T extends BaseGeoFenceResponse> extends BaseGzippedXmlRequest<T> {

    public BaseGeoFenceRequest(String deviceUid, String haiku, String password) {
        setPostData("DeviceUid", deviceUid);
        setPostData("Haiku", haiku);
        setPostData("Password", password);
    }

    @Override
    protected boolean shouldCheckOffSite(T response) {
        return false;
    }
}
