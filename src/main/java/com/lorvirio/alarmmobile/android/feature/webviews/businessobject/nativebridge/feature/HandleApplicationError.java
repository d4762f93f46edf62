/*
 * Bridge action for HANDLE_APPLICATION_ERROR that passes the error signal on to the ember client
 * feature without any details.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;

import org.json.JSONObject;

public class HandleApplicationError extends BaseNativeBridgeFeature {
    HandleApplicationError() {
        super(NativeBridgeFeatureEnum.HANDLE_APPLICATION_ERROR);
    }

    /**
     * The payload is not read, so any error details sent by the page go no further than this call;
     * returns null instead of a response.
     */
    public NativeBridgeFeatureResponse performAction(EmberClientFeature emberClientFeature, JSONObject featureData) {
        emberClientFeature.doHandleApplicationError();
        return null;
    }
}
