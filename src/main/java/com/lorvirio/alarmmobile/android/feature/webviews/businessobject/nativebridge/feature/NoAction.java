/*
 * Bridge action bound to NO_ACTION, the constant fromInt falls back to for unknown codes; running
 * it yields only an error response.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;

import org.json.JSONObject;

public class NoAction extends BaseNativeBridgeFeature {
    NoAction() {
        super(NativeBridgeFeatureEnum.NO_ACTION);
    }

    /**
     * Returns "Attempted to trigger NoAction. in featureEnum=NO_ACTION", so an unrecognised
     * request gets a message back rather than no response.
     */
    public NativeBridgeFeatureResponse performAction(EmberClientFeature emberClientFeature, JSONObject featureData) {
        return getErrorResponse("Attempted to trigger NoAction.");
    }
}
