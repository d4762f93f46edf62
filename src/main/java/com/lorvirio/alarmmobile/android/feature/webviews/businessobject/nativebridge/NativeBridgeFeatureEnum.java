/*
 * Maps each native bridge action to the integer code used on the wire. Each action also carries
 * two flags: whether it needs non-null feature data, and whether it is advertised as supported.
 * fromInt turns an incoming code back into a constant; BaseNativeBridgeFeature and the factory's
 * supported-features list read the flags.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge;

public enum NativeBridgeFeatureEnum {
    /**
     * NO_ACTION is the fallback for unknown codes and is marked unsupported, so it is never
     * advertised.
     */
    NO_ACTION(0, false, false),
    INITIALIZE(1, true, true),
    SET_TITLE(2, true, true),
    SET_TOOLBAR_BUTTONS(3, true, true),
    SHOW_CONFIRMATION_DIALOG(4, true, true),
    GO_BACK(5, false, true),
    HANDLE_APPLICATION_ERROR(6, false, true),
    REFRESH_WEBVIEW(7, false, true),
    RELOAD_ASSOCIATED_SYSTEMS(8, false, false),
    LAUNCH_SHARE_ACTION_DIALOG(9, false, true),
    TRANSITION_TO_NATIVE_VIEW(10, true, true),
    CLOSE_WEB_VIEW(11, false, true);

    private final int mValue;
    private final boolean mRequiresNonNullData;
    private final boolean mIsSupported;

    NativeBridgeFeatureEnum(int value, boolean requiresNonNullData, boolean isSupported) {
        mValue = value;
        mRequiresNonNullData = requiresNonNullData;
        mIsSupported = isSupported;
    }

    public int getValue() {
        return mValue;
    }

    public boolean doesRequiresNonNullData() {
        return mRequiresNonNullData;
    }

    public boolean isSupported() {
        return mIsSupported;
    }

    /**
     * Scans every constant in turn, and codes are unique, so at most one matches. For example,
     * fromInt(11) gives CLOSE_WEB_VIEW, while fromInt(12) or fromInt(-1) falls through to
     * NO_ACTION.
     */
    public static NativeBridgeFeatureEnum fromInt(int enumVal) {
        for (final NativeBridgeFeatureEnum feature : values()) {
            if (feature.getValue() == enumVal) {
                return feature;
            }
        }

        return NO_ACTION;
    }
}
