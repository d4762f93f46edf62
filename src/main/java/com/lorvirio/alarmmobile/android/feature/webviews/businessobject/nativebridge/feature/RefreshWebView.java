/*
 * Bridge action for REFRESH_WEBVIEW that asks the ember client feature to refresh its content.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;

import org.json.JSONObject;

public class RefreshWebView extends BaseNativeBridgeFeature {
    RefreshWebView() {
        super(NativeBridgeFeatureEnum.REFRESH_WEBVIEW);
    }

    /**
     * The payload is not read, so null data is accepted as the enum flag allows. The method
     * returns null and produces no error response.
     */
    public NativeBridgeFeatureResponse performAction(EmberClientFeature emberClientFeature, JSONObject featureData) {
        emberClientFeature.doRefresh();
        return null;
    }
}
