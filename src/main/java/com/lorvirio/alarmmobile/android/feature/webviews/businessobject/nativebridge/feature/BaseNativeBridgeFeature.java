/*
 * Serves as the base for every bridge action. A subclass binds itself to one
 * NativeBridgeFeatureEnum constant and implements performAction, which receives the ember client
 * feature and the JSON payload. The data-requirement and supported flags come straight from that
 * constant, and getErrorResponse tags messages with the constant's name.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;

import org.json.JSONObject;

public abstract class BaseNativeBridgeFeature {
    private NativeBridgeFeatureEnum mFeatureEnum;

    protected BaseNativeBridgeFeature(NativeBridgeFeatureEnum featureEnum) {
        mFeatureEnum = featureEnum;
    }

    public NativeBridgeFeatureEnum getFeatureEnum() {
        return mFeatureEnum;
    }

    public abstract NativeBridgeFeatureResponse performAction(EmberClientFeature emberClientFeature,
                                                              JSONObject featureData);

    /**
     * Only reports the enum flag; nothing in this class checks featureData before performAction
     * runs.
     */
    public boolean requiresNonNullData() {
        return mFeatureEnum.doesRequiresNonNullData();
    }

    public boolean isSupported() {
        return mFeatureEnum.isSupported();
    }

    /**
     * Package-private helper for subclasses that appends the enum name. For example, NoAction
     * yields "Attempted to trigger NoAction. in featureEnum=NO_ACTION".
     */
    NativeBridgeFeatureResponse getErrorResponse(String errorMessage) {
        return NativeBridgeFeatureResponse.CreateErrorResponse(errorMessage + " in featureEnum=" + getFeatureEnum());
    }
}
