/*
 * Continuous recording event kinds, each carrying an unavailability flag and an integer code, with
 * fromInt turning a code back into its constant.
 */
package com.lorvirio.alarmmobile.android.feature.video.businessobject;

public enum ContinuousRecordingEventType {
    EARLIEST_RECORDING_VIDEO_UNAVAILABLE(true, -11),
    LATEST_RECORDING_VIDEO_UNAVAILABLE(true, -10),
    VIDEO_UNAVAILABLE(true, 0),
    RECORDING_SCHEDULE_PAUSED(true, 1);

    private final boolean mIsUnavailable;
    private final int mValue;

    ContinuousRecordingEventType(boolean isUnavailable, int value) {
        mIsUnavailable = isUnavailable;
        mValue = value;

    }

    public boolean isUnavailable() {
        return mIsUnavailable;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Scans the constants in declaration order for a matching code; an unknown code such as 5
     * falls back to VIDEO_UNAVAILABLE, so the result is never null.
     */
    public static ContinuousRecordingEventType fromInt(int value) {
        for (ContinuousRecordingEventType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return VIDEO_UNAVAILABLE;
    }
}
