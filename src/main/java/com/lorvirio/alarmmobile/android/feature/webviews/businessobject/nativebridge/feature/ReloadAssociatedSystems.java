/*
 * Bridge action bound to RELOAD_ASSOCIATED_SYSTEMS. The constant is marked unsupported, so it is
 * not advertised, and running it returns only an error response.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;

import org.json.JSONObject;

public class ReloadAssociatedSystems extends BaseNativeBridgeFeature {
    ReloadAssociatedSystems() {
        super(NativeBridgeFeatureEnum.RELOAD_ASSOCIATED_SYSTEMS);
    }

    /**
     * Makes no call on the ember client feature; the message gains the suffix " in
     * featureEnum=RELOAD_ASSOCIATED_SYSTEMS" from getErrorResponse.
     */
    public NativeBridgeFeatureResponse performAction(EmberClientFeature emberClientFeature, JSONObject featureData) {
        return getErrorResponse("Attempted to call unimplemented action.");
    }
}
