/*
 * Bridge action for SET_TITLE that passes the page-supplied title to the ember client feature.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;

import org.json.JSONObject;

public class SetTitle extends BaseNativeBridgeFeature {
    SetTitle() {
        super(NativeBridgeFeatureEnum.SET_TITLE);
    }

    public NativeBridgeFeatureResponse performAction(EmberClientFeature emberClientFeature, JSONObject featureData) {
        // optString turns a missing "title" key into an empty string, so the title is set to ""
        // rather than the call failing.
        emberClientFeature.setTitle(featureData.optString("title"));
        return null;
    }
}
