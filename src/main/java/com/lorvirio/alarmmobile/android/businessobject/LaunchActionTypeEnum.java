/*
 * Maps integer launch action codes from 0 to 13 to constants, with NOT_SET at -1 standing for no
 * action.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum LaunchActionTypeEnum {
    NOT_SET(-1),
    LAUNCH_INTERNAL_WEBVIEW(0),
    BACKGROUND_POST(1),
    LAUNCH_DEFAULT_WEBVIEW(2),
    LAUNCH_DOORBELL_INSTALL(3),
    LAUNCH_DASHBOARD(4),
    LAUNCH_LIVE_VIDEO_WITH_SOUND(5),
    LAUNCH_LIVE_VIDEO_MUTED(6),
    LAUNCH_ADD_DEVICE(7),
    LAUNCH_GENERIC_WIZARD_WEBVIEW(8),
    LAUNCH_DEVICE_BROWSER(9),
    LAUNCH_REPORTS(10),
    LAUNCH_REFER_A_FRIEND(11),
    LAUNCH_DEALER_MY_ACCOUNT(12),
    LAUNCH_SERVICE_REQUEST(13);

    private final int mValue;

    LaunchActionTypeEnum(int intValue) {
        this.mValue = intValue;
    }

    /**
     * Scans the constants in turn. A code with no constant, such as 14, returns NOT_SET, the same
     * result as -1, so callers cannot tell the two apart.
     */
    public static LaunchActionTypeEnum fromInt(int intValue) {
        for (LaunchActionTypeEnum ltae : LaunchActionTypeEnum.values()) {
            if (ltae.getValue() == intValue) {
                return ltae;
            }
        }
        return NOT_SET;
    }

    public int getValue() {
        return mValue;
    }
}
