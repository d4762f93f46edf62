/*
 * Combines a SeekBar, an events bar drawn beneath it, start and end time labels and two edge fades
 * into one scrubber for a recorded clip. Seek bar progress counts whole seconds from the clip
 * start. Its maximum is the clip length set by setTimelineEvents, which also hands the events in
 * the clip's range to TimelineEventsView. Every progress change, whether by the user or by code,
 * is mapped to a pixel on the events view and checked for an event there. Touch starts, touch
 * stops, user-driven changes and found events all go to the single TimelineScrubberListener.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecorderState;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.Date;
import java.util.List;

public class TimelineScrubber extends RelativeLayout
{
    private TextView mClipStartDateTextView;
    private TextView mClipEndDateTextView;
    private SeekBar mSeekBar;
    private TimelineEventsView mTimelineEventsView;
    private View mLeftEdgeView;
    private View mRightEdgeView;
    /**
     * Optional: every callback checks it for null, so events are dropped until it is set.
     */
    private TimelineScrubberListener mTimelineScrubberListener;

    public TimelineScrubber(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // Inflating with this view as root attaches the layout's views as children, so the lookups
        // below find them.
        View itemView = RelativeLayout.inflate(getContext(), R.layout.timeline_scrubber_layout, this);

        mClipStartDateTextView = itemView.findViewById(R.id.timeline_scrubber_clip_start_date);
        mClipEndDateTextView = itemView.findViewById(R.id.timeline_scrubber_clip_end_date);
        mSeekBar = itemView.findViewById(R.id.timeline_scrubber_seekbar);
        mTimelineEventsView = itemView.findViewById(R.id.timeline_scrubber_events_view);
        mLeftEdgeView = itemView.findViewById(R.id.timeline_scrubber_left_edge);
        mRightEdgeView = itemView.findViewById(R.id.timeline_scrubber_right_edge);
        if(!isInEditMode())
        {
            // The gradients read the brand color from the application object, which an editor
            // preview lacks.
            setGradient(mLeftEdgeView, GradientDrawable.Orientation.LEFT_RIGHT);
            setGradient(mRightEdgeView, GradientDrawable.Orientation.RIGHT_LEFT);
        }
        initListeners();
    }

    /**
     * Fades from gray at the start of the given orientation to the accent color at its end. With
     * LEFT_RIGHT on the left edge and RIGHT_LEFT on the right, both edges are gray on the outside
     * and turn to accent toward the middle.
     */
    private void setGradient(View v, GradientDrawable.Orientation orientation)
    {
        int[] colors = new int[2];
        colors[0] = ContextCompat.getColor(getContext(), R.color.medium_gray);
        colors[1] = AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor();

        GradientDrawable gradientDrawable = new GradientDrawable(orientation, colors);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        v.setBackground(gradientDrawable);
    }

    private void initListeners()
    {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if(fromUser)
                {
                    if (mTimelineScrubberListener != null)
                    {
                        mTimelineScrubberListener.onTimelineScrubberProgressChangedFromUser(seekBar.getProgress());
                    }
                }
                // Also runs for changes made by code, so setSeekBarScrubberPosition and the
                // clamping done by setMax can report a found event too.
                handleGapsFound(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mTimelineScrubberListener != null)
                {
                    mTimelineScrubberListener.onTimelineScrubberStartTrackingTouch();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                if(mTimelineScrubberListener != null)
                {
                    mTimelineScrubberListener.onTimelineScrubberStopTrackingTouch(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Scales progress to a pixel with integer math: with a 600 pixel wide events view, a max of
     * 3600 and progress 900, thumbPos is 600 * 900 / 3600 = 150. A max of 0, as set for a clip
     * whose start equals its end, makes the division throw ArithmeticException.
     */
    private void handleGapsFound(int progress)
    {
        int thumbPos = mTimelineEventsView.getWidth() * progress / mSeekBar.getMax();
        BaseLogger.d(String.format("onProgressChanged - thumbPos: %d  progress: %d", thumbPos, progress));

        ContinuousRecordingEvent eventIntersected = mTimelineEventsView.progressIntersectsWithGap(thumbPos);
        if(eventIntersected != null)
        {
            BaseLogger.d(String.format("onProgressChanged - intersects with recording event - start: %s stop: %s", eventIntersected.getParsedStartTimeUtc(), eventIntersected.getParsedStopTimeUtc()));
            if (mTimelineScrubberListener != null)
            {
                mTimelineScrubberListener.onTimelineScrubberGapFound(eventIntersected);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // View.setEnabled does not pass down to children, so the seek bar is enabled or disabled
        // here explicitly.
        super.setEnabled(enabled);
        mSeekBar.setEnabled(enabled);
    }

    public void setTimelineScrubberListener(TimelineScrubberListener timelineScrubberListener) {mTimelineScrubberListener = timelineScrubberListener;}

    /**
     * Only fills in and shows the two time labels; the seek bar's scale and the events come from
     * setTimelineEvents.
     */
    public void setInitialState(Date clipStartDate, Date clipEndDate)
    {
        mClipStartDateTextView.setText(StringUtils.getHoursTimeFormatted(getContext(), clipStartDate.getTime(), false));
        mClipEndDateTextView.setText(StringUtils.getHoursTimeFormatted(getContext(), clipEndDate.getTime(), false));
        mClipStartDateTextView.setVisibility(VISIBLE);
        mClipEndDateTextView.setVisibility(VISIBLE);
    }

    public void updateSeekBarProgress(Date currentProgress, Date clipStartDate)
    {
        setSeekBarScrubberPosition(currentProgress, clipStartDate);
    }

    /**
     * Progress is the whole seconds between currentDate and clipStartDate as getDeltaSeconds
     * returns them, and SeekBar clamps any value outside 0 to max.
     */
    public void setSeekBarScrubberPosition(Date currentDate, Date clipStartDate)
    {
        int deltaSeconds = BaseDateUtils.getDeltaSeconds(currentDate, clipStartDate);
        mSeekBar.setProgress(deltaSeconds);
    }

    /**
     * Call this before positioning the scrubber in a new clip, because setProgress clamps to the
     * current max, which this method replaces with the clip length in seconds.
     */
    public void setTimelineEvents(ContinuousRecorderState state)
    {
        // Get events within time frame
        Date clipStartDate = state.getClipStartDate();
        Date clipEndDate = state.getClipEndDate();
        int deltaSecondsInClipRange = BaseDateUtils.getDeltaSeconds(clipEndDate, clipStartDate);

        // A range-only event with a null third argument, used as the query window passed to
        // getEventsWithinTimelineRange.
        ContinuousRecordingEvent crEvent = new ContinuousRecordingEvent(clipStartDate, clipEndDate, null);
        List<ContinuousRecordingEvent> eventsWithinTimelineRange = state.getSelectedContinuousRecordingDeviceModel().getEventsWithinTimelineRange(crEvent);
        BaseLogger.d("Events within range: " + eventsWithinTimelineRange);
        mTimelineEventsView.initAndDrawRectangles(eventsWithinTimelineRange, clipStartDate, deltaSecondsInClipRange);

        // Set the visibility of the edge indicators
        mLeftEdgeView.setVisibility(state.hasPreviousVideoClip() ? VISIBLE : GONE);
        mRightEdgeView.setVisibility(state.hasNextVideoClip() ? VISIBLE : GONE);

        // Set last, after the rectangles are rebuilt. If the current progress exceeds the new max,
        // SeekBar clamps it and fires onProgressChanged, and that gap check then sees the new
        // events.
        mSeekBar.setMax(deltaSecondsInClipRange);
    }

    /**
     * Calls the gap check directly because setProgress with an unchanged value fires no
     * onProgressChanged. Without this, a scrubber already resting on an event would not be
     * reported.
     */
    public void seekScrubberOutsideOfGap(ContinuousRecorderState state)
    {
        Date currentProgressDate = state.getCurrentProgressDate();
        Date clipStartDate = state.getClipStartDate();
        int progressSeconds = BaseDateUtils.getDeltaSeconds(currentProgressDate, clipStartDate);
        handleGapsFound(progressSeconds);
    }

    /**
     * Package-private, so only classes in this package can implement it. Every progress value it
     * receives is in seconds from the clip start.
     */
    interface TimelineScrubberListener
    {
        void onTimelineScrubberStopTrackingTouch(int progress);
        void onTimelineScrubberStartTrackingTouch();
        void onTimelineScrubberProgressChangedFromUser(int progress);
        void onTimelineScrubberGapFound(ContinuousRecordingEvent contRecEvent);
    }
}
