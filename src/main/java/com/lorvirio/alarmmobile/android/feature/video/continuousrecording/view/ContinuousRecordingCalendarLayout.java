/*
 * Extends the inherited date picker with a row of timeline scale tabs, one for each
 * TimelineScaleEnum value. Tapping a tab only records the scale, and nothing is reported until
 * Done is pressed. On Done the chosen date is checked against recording gaps through the inherited
 * date listener. If it falls in a gap, a formatted error with the gap's bounds is shown and
 * shaken. Otherwise the scale goes to the optional TimelineScaleSelectedListener first and the
 * date is reported after it.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.TimelineScaleEnum;
import com.lorvirio.alarmmobile.android.feature.video.svr.view.SVRCalendarLayout;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.Date;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class ContinuousRecordingCalendarLayout extends SVRCalendarLayout
{
    /**
     * Receives the scale that is selected when Done succeeds, not every tab tap.
     */
    public interface TimelineScaleSelectedListener
    {
        void onTimelineScaleSelected(TimelineScaleEnum timelineScaleSelected);
    }

    private TabLayout mTimelineScaleTabs;
    /**
     * Kept in step with the tab selection by the tab listener, and is the value later reported to
     * mTimelineScaleListener.
     */
    private TimelineScaleEnum mSelectedTimelineScaleEnum;
    private TimelineScaleSelectedListener mTimelineScaleListener;
    private String mRecordingGapErrorMessage;

    public ContinuousRecordingCalendarLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void init()
    {
        super.init();

        // Initialize timeline scale section
        mTimelineScaleContainer.setVisibility(VISIBLE);
        TextView titleTextView = mTimelineScaleContainer.findViewById(R.id.ccr_timeline_scale_title);
        mTimelineScaleTabs = mTimelineScaleContainer.findViewById(R.id.ccr_timeline_scale_tab_layout);

        int unselectedTabTextColor = ContextCompat.getColor(getContext(), R.color.open_sensor_glyph);
        // Branding colors come from the application object, which a layout editor preview cannot
        // provide, so the preview keeps the colors from XML.
        if (!isInEditMode())
        {
            int accentColor = getAlarmApplication().getBrandingManager().getAccentColor();
            titleTextView.setTextColor(accentColor);
            mTimelineScaleTabs.setTabTextColors(unselectedTabTextColor, accentColor);
            mTimelineScaleTabs.setSelectedTabIndicatorColor(accentColor);
        }
        // Set tab listener
        mTimelineScaleTabs.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Only stores the scale. Unselect and reselect need no work because the stored
                // value is already current.
                mSelectedTimelineScaleEnum = (TimelineScaleEnum)tab.getTag();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        // Configure tabs.
        initTabs();

        mRecordingGapErrorMessage = getContext().getResources().getString(R.string.continuous_date_time_picker_recording_gap_error_message);
    }

    /**
     * Adds tabs in the enum's declaration order, each tagged with its enum value so a selected tab
     * can be mapped back to a scale.
     */
    private void initTabs()
    {
        for (TimelineScaleEnum timelineScaleEnum : TimelineScaleEnum.values())
        {
            String title = getResources().getString(timelineScaleEnum.getDisplayStringRes());
            TabLayout tabLayout = mTimelineScaleTabs;
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(title);
            tab.setTag(timelineScaleEnum);
            tabLayout.addTab(tab);
        }
    }

    public void setTimelineScaleListener(TimelineScaleSelectedListener timelineScaleListener)
    {
        mTimelineScaleListener = timelineScaleListener;
    }

    /**
     * Matches tabs by their enum tag, and selecting the match goes through the tab listener, which
     * updates mSelectedTimelineScaleEnum. A null argument matches no tab, and an already selected
     * scale only triggers a reselect, so the stored value stays as it is.
     */
    public void setSelectedTimelineScale(TimelineScaleEnum defaultTimelineScaleEnum)
    {
        for (int i = 0; i < mTimelineScaleTabs.getTabCount(); i++)
        {
            TabLayout.Tab tab = mTimelineScaleTabs.getTabAt(i);
            if (tab != null && tab.getTag() == defaultTimelineScaleEnum)
            {
                tab.select();
            }
        }

    }

    @Override
    protected void calendarDoneButtonClicked() {
        // The inherited date listener is dereferenced here, so it must be set before Done can be
        // pressed. A non-null pair is the gap the picked date falls in, with left as its start and
        // right as its end.
        ImmutablePair<Date, Date> recordingGap = mOnSVRDateSelectedListener.findAnyRecordingGapIntersection(getDateFromPickers());

        // The error format string takes the gap's start and then its end, each formatted from
        // epoch milliseconds.
        if (recordingGap != null) {
            // Date selected was in the middle of a recording gap, so we don't allow it
            mDateSelectedInRecordingGapMessage.setText(String.format(getRecordingGapErrorMessage(),
                    StringUtils.formatCloudRecordingGapTime(getContext(), recordingGap.left.getTime()),
                    StringUtils.formatCloudRecordingGapTime(getContext(), recordingGap.right.getTime())));
            mDateSelectedInRecordingGapMessageLayout.setVisibility(VISIBLE);
            mDateSelectedInRecordingGapMessageLayout.startAnimation(mShakeAnimation);
        } else {
            // Reached only when the date lies in no gap, and the scale callback is issued before
            // the date callback.
            timelineListenerTimelineScaleSelected();
            dateSelectedListenerOnDateSelected();
        }
    }

    /**
     * Returns the format string that init reads once from resources.
     */
    @Override
    public String getRecordingGapErrorMessage() {
        return mRecordingGapErrorMessage;
    }

    /**
     * With no scale listener set, the selected scale is simply not reported.
     */
    private void timelineListenerTimelineScaleSelected()
    {
        if(mTimelineScaleListener != null)
        {
            mTimelineScaleListener.onTimelineScaleSelected(mSelectedTimelineScaleEnum);
        }
    }
}
