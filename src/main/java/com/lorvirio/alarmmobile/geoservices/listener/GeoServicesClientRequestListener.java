/*
 * Sends successful geofence responses to GeofenceManager. A FenceSyncResponse first passes its
 * fence list to update, and then every successful response goes to handleUpdate. A response with a
 * non-zero result status calls disable(true).
 */
package com.lorvirio.alarmmobile.geoservices.listener;

import com.lorvirio.alarmmobile.geoservices.GeofenceManager;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;
import com.lorvirio.alarmmobile.geoservices.response.FenceSyncResponse;

public class GeoServicesClientRequestListener<T extends BaseGeoFenceResponse>
        extends BaseGeoFenceRequestListener<T> {

    @Override
    protected void notifySuccess(T response) {
        if(response instanceof FenceSyncResponse){
            GeofenceManager.getInstance().update(((FenceSyncResponse)response).getGeoFencesList());
        }
        GeofenceManager.getInstance().handleUpdate(response);
    }

    @Override
    protected void notifyAuthenticationFailure(T response) {
        GeofenceManager.getInstance().disable(true);
    }

}
