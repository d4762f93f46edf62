/*
 * Bridge action for INITIALIZE that reads the promise resolve path and its data replace template
 * from the payload and stores both in the ember client feature.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class InitializeBridge extends BaseNativeBridgeFeature {
    InitializeBridge() {
        super(NativeBridgeFeatureEnum.INITIALIZE);
    }

    public NativeBridgeFeatureResponse performAction(EmberClientFeature emberClientFeature, JSONObject featureData) {
        String error = null;

        // getString throws when a key is missing, so the properties are set only when both keys
        // are present; a missing first key means the second is never read.
        try {
            final String promiseResolvePath = featureData.getString("promiseResolvePath");
            final String promiseResolveDataReplaceTemplate = featureData.getString("promiseResolveDataReplaceTemplate");

            emberClientFeature.initializeBridgeProperties(promiseResolvePath, promiseResolveDataReplaceTemplate);
        }
        catch (JSONException e) {
            error = e.getMessage();
        }

        // Always returns a response. On success its error message is null; on failure it is the
        // raw JSONException message, without the feature-name suffix that getErrorResponse adds.
        return NativeBridgeFeatureResponse.CreateErrorResponse(error);
    }
}
