/*
 * Failure kinds reported through ImageBlenderListener.onError; each constant carries a fixed
 * human-readable message, which the hosting activity logs.
 */
package com.alronex.graphicblender.image;

public enum ImageBlenderError {

    MISSING_CONFIG("Configuration is not available"),
    MISSING_BACKGROUND("Background image is not available"),
    SAVE_FAILED("Image saving failed"),
    SHARE_FAILED("Image sharing failed");

    private final String message;

    ImageBlenderError(final String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
