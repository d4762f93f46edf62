/*
 * Holds the result of a bridge action as optional data plus an error message. The constructor is
 * private and the only factory passes null data, so instances made here carry just a message,
 * which may itself be null.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge;

public class NativeBridgeFeatureResponse {
    private final Object mData;
    private final String mErrorMessage;

    private NativeBridgeFeatureResponse(Object data, String message) {
        mData = data;
        mErrorMessage = message;
    }

    public static NativeBridgeFeatureResponse CreateErrorResponse(String errorMessage) {
        return new NativeBridgeFeatureResponse(null, errorMessage);
    }

    public Object getData() {
        return mData;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
