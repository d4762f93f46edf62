/*
 * Maps clip quality feedback choices to fixed integer codes: none is 0, good 1, bad 2.
 */
package com.lorvirio.alarmmobile.android.feature.video.businessobject;

public enum ClipQualityFeedbackEnum {
    NONE(0),
    GOOD(1),
    BAD(2);

    private final int mValue;

    ClipQualityFeedbackEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
