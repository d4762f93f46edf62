/*
 * Receives the date that SVRCalendarLayout builds from its pickers when its Done button is
 * pressed.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import java.util.Date;

import org.apache.commons.lang3.tuple.ImmutablePair;

public interface OnSVRDateSelectedListener {
    void onDateSelected(Date selectedDate);

    ImmutablePair<Date, Date> findAnyRecordingGapIntersection(Date selectedDate);
}
