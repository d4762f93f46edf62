/*
 * Bridge action for CLOSE_WEB_VIEW that tells the ember client feature to close the web view.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;

import org.json.JSONObject;

public class CloseWebView extends BaseNativeBridgeFeature {
    /**
     * Package-private, so only code in this package, such as NativeBridgeFeatureFactory, can
     * create it.
     */
    CloseWebView() {
        super(NativeBridgeFeatureEnum.CLOSE_WEB_VIEW);
    }

    /**
     * Ignores featureData, so a null payload is accepted, and returns null rather than a response
     * object.
     */
    public NativeBridgeFeatureResponse performAction(EmberClientFeature emberClientFeature, JSONObject featureData) {
        emberClientFeature.doCloseWebView();
        return null;
    }
}
