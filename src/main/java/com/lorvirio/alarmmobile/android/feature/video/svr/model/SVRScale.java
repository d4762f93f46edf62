/*
 * Timeline zoom levels for SVR playback, each mapped to a display string resource; HOUR, through
 * the default branch, gets the hour description.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.model;

import com.lorvirio.alarmmobile.android.cpi.R;

public enum SVRScale {
    HOUR,
    DAY,
    WEEK;

    public int getDisplayResource() {
        switch (this) {
            case DAY:
                return R.string.svr_timeline_scale_day_description;
            case WEEK:
                return R.string.svr_timeline_scale_week_description;
            default:
                return R.string.svr_timeline_scale_hour_description;
        }
    }

}
