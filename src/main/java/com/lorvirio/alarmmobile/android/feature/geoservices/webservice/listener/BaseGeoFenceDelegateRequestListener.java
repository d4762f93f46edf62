/*
 * Forwards the outcome of a geofence web request to the application object and tags each callback
 * with extra data. The constructor writes the request's canonical class name into that bundle
 * under "REQUEST_CLASS", so receivers of success, authentication failure or HTTP failure can tell
 * which request produced them. The bundle is stored by reference, so the caller's own bundle is
 * changed, and a null bundle throws at construction.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.listener;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.geoservices.listener.BaseGeoFenceRequestListener;
import com.lorvirio.alarmmobile.geoservices.request.BaseGeoFenceRequest;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

public class BaseGeoFenceDelegateRequestListener<T extends BaseGeoFenceResponse> extends BaseGeoFenceRequestListener<T> {

    private AlarmApplication mApplication;
    private Bundle mExtraData;

    public BaseGeoFenceDelegateRequestListener(BaseGeoFenceRequest<T> request, AlarmApplication application, Bundle extraData) {

        mApplication = application;
        mExtraData = extraData;

        // Runs once per listener, so reusing one bundle for two listeners leaves only the last
        // request's class name.
        mExtraData.putString("REQUEST_CLASS", request.getClass().getCanonicalName());
    }

    @Override
    protected void notifySuccess(T response) {
        mApplication.notifyGeoFenceDelegateSuccess(response, mExtraData);
    }

    @Override
    protected void notifyAuthenticationFailure(T response) {
        mApplication.notifyGeoFenceDelegateAuthenticationFailure(response, mExtraData);
    }

    /**
     * No response exists here, so only the tagged bundle reaches the application.
     */
    @Override
    public void notifyHttpRequestFailed() {
        mApplication.notifyGeoFenceHttpRequestFailed(mExtraData);
    }
}
