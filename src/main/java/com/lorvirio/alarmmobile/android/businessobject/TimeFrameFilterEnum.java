package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.cpi.R;

/**
 * The time frames of an event history search; the values are the ones
 * EventHistorySearchParameters takes and the time frame preferences store.
 */
public enum TimeFrameFilterEnum {
    LAST_25_EVENTS(0, R.string.time_frame_last_25_events),
    LAST_50_EVENTS(1, R.string.time_frame_last_50_events),
    TODAY(2, R.string.time_frame_today),
    YESTERDAY(3, R.string.time_frame_yesterday),
    LAST_7_DAYS(4, R.string.time_frame_last_7_days),
    CUSTOM(5, R.string.time_frame_custom);

    private final int mValue;
    private final int mDescriptionResId;

    TimeFrameFilterEnum(int value, int descriptionResId) {
        mValue = value;
        mDescriptionResId = descriptionResId;
    }

    public int getValue() {
        return mValue;
    }

    public int getDescriptionResId() {
        return mDescriptionResId;
    }

    /**
     * An unknown value gives LAST_25_EVENTS, the default time frame.
     */
    public static TimeFrameFilterEnum fromInt(int value) {
        for (TimeFrameFilterEnum timeFrame : values()) {
            if (timeFrame.mValue == value) {
                return timeFrame;
            }
        }
        return LAST_25_EVENTS;
    }

    public static int getTimeFrameFilterDescriptionResId(int value) {
        return fromInt(value).mDescriptionResId;
    }
}
