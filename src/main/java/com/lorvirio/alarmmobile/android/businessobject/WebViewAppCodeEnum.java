/*
 * Maps the integer codes 0 to 4 to web view outcomes; fromInt turns any other code, such as 9,
 * into LOGOUT.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum WebViewAppCodeEnum {

    LOGOUT(0),
    CLOSE(1),
    CLOSE_REFRESH_CACHES(2),
    RELOAD_WEB_VIEW(3),
    CLOSE_ON_ERROR(4);

    private final int value;

    private WebViewAppCodeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static WebViewAppCodeEnum fromInt(int value) {
        for (WebViewAppCodeEnum webViewAppCodeEnum : values()) {
            if (webViewAppCodeEnum.getValue() == value) return webViewAppCodeEnum;
        }
        return LOGOUT;
    }
}
