/*
 * Defines the zoom levels of the continuous-recording timeline. Each level pairs a visible span
 * (clip length) with a skip step (jump length), plus a localized label resource, a fixed label,
 * and back and forward icon resources. Static helpers name the level used as the video stream time
 * limit and the largest level, and shift a date by a level's jump.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;

import java.util.Date;

public enum TimelineScaleEnum {

    /**
     * The first number is the clip length in milliseconds and the second is the jump length. Here
     * 60,000 ms spans one minute and 5,000 ms skips five seconds.
     */
    _60_SECONDS(
            60000,
            5000,
            R.string.continuous_recording_timeline_scale_60_sec,
            "60 S",
            R.drawable.icn_step_back_5_sec,
            R.drawable.icn_step_forward_5_sec),
    _5_MINUTES(
            300000,
            15000,
            R.string.continuous_recording_timeline_scale_5_min,
            "5 MIN",
            R.drawable.icn_step_back_15_sec,
            R.drawable.icn_step_forward_15_sec),
    _15_MINUTES(
            900000,
            30000,
            R.string.continuous_recording_timeline_scale_15_min,
            "15 MIN",
            R.drawable.icn_step_back_30_sec,
            R.drawable.icn_step_forward_30_sec),
    _1_HOUR(
            3600000,
            30000,
            R.string.continuous_recording_timeline_scale_1_hr,
            "1 HR",
            R.drawable.icn_step_back_30_sec,
            R.drawable.icn_step_forward_30_sec),
    /**
     * The largest level: 86,400,000 ms spans one day and 3,600,000 ms skips one hour. The device
     * model uses this level's clip length to size its placeholder events.
     */
    _24_HOURS(
            86400000,
            3600000,
            R.string.continuous_recording_timeline_scale_24_hr,
            "24 HR",
            R.drawable.icn_step_back_1_hr,
            R.drawable.icn_step_forward_1_hr);

    private final long mClipLengthInMilliSec;
    private final long mJumpLengthInMilliSec;
    private final int mDisplayStringRes;
    private final String mNonLocalizedString;
    private final int mBackwardIconRes;
    private final int mForwardIconRes;

    TimelineScaleEnum(long clipLengthInMilliSec, long jumpLengthInMilliSec, int displayStringRes, String nonLocalizedString, int backwardIconRes, int forwardIconRes) {
        this.mClipLengthInMilliSec = clipLengthInMilliSec;
        this.mJumpLengthInMilliSec = jumpLengthInMilliSec;
        this.mDisplayStringRes = displayStringRes;
        this.mNonLocalizedString = nonLocalizedString;
        this.mBackwardIconRes = backwardIconRes;
        this.mForwardIconRes = forwardIconRes;
    }

    public long getClipLengthInMilliSec() {
        return mClipLengthInMilliSec;
    }

    public long getHalfClipLengthInMilliSec() {
        // Integer division; _60_SECONDS gives 30,000 ms and _5_MINUTES gives 150,000 ms.
        return mClipLengthInMilliSec / 2;
    }

    public long getJumpLengthInMilliSec() {
        return mJumpLengthInMilliSec;
    }

    public int getDisplayStringRes() {
        return mDisplayStringRes;
    }

    public String getNonLocalizedString() {
        return mNonLocalizedString;
    }

    public int getBackwardIconRes() {
        return mBackwardIconRes;
    }

    public int getForwardIconRes() {
        return mForwardIconRes;
    }

    /**
     * Returns the one-hour level, whose clip length is 3,600,000 ms.
     */
    public static TimelineScaleEnum getVideoStreamTimeLimit() {
        return TimelineScaleEnum._1_HOUR;
    }

    public static TimelineScaleEnum getMaxScaleEnum() {
        return TimelineScaleEnum._24_HOURS;
    }

    /**
     * Negates the jump so the offset moves backward in time. With _1_HOUR, the date moves back
     * 30,000 ms.
     */
    public static Date getBackwardJumpDate(TimelineScaleEnum timelineScale, Date timelineDate) {
        return BaseDateUtils.getPastOrFutureDate(timelineDate, -timelineScale.getJumpLengthInMilliSec());
    }

    /**
     * Passes the positive jump, so with _24_HOURS the date moves forward 3,600,000 ms.
     */
    public static Date getForwardJumpDate(TimelineScaleEnum timelineScale, Date timelineDate) {
        return BaseDateUtils.getPastOrFutureDate(timelineDate, timelineScale.getJumpLengthInMilliSec());
    }
}
