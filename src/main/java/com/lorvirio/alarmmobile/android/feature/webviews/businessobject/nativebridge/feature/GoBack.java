/*
 * Bridge action for GO_BACK that forwards the request to the ember client feature's back handling.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;

import org.json.JSONObject;

public class GoBack extends BaseNativeBridgeFeature {
    GoBack() {
        super(NativeBridgeFeatureEnum.GO_BACK);
    }

    /**
     * featureData is never read, which fits the enum flag allowing null data; no response object
     * is returned.
     */
    public NativeBridgeFeatureResponse performAction(EmberClientFeature emberClientFeature, JSONObject featureData) {
        emberClientFeature.doGoBack();
        return null;
    }
}
