/*
 * Shows a window of recorded video (an hour, a day or a week) as a seek bar whose progress is
 * seconds past a window start date, with left and right arrow buttons and a text label for the
 * current date. The owner pushes state in through update(), which stores the current progress date
 * and the first and last record dates, rebuilds the bar when the scale or selected play date
 * changes, and places the scrubber unless the user is dragging. Drags and arrow taps move no
 * playback themselves: they only hand a date, kept inside the recorded range, to the
 * OnSVRDateSelectedListener. The button rules read mTimelineStartDate, which exists only after the
 * first initSeekbar call.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SVRTimelineView extends LinearLayout {

    private SeekBar mSeekBar;
    private LinearLayout mSeekBarBackground;
    private SVRTimelineButton mLeftButton;
    private SVRTimelineButton mRightButton;
    private TextView mTimelineText;

    /**
     * Window size; it starts as HOUR, so a first update() with DAY or WEEK rebuilds the bar.
     */
    private SVRScale mSVRScale = SVRScale.HOUR;

    private OnSVRDateSelectedListener mOnSVRDateSelectedListener;

    private Date mFirstRecordDate;
    private Date mLastRecordDate;

    /**
     * Date at progress 0; it stays null until initSeekbar runs, and setEnabled checks for that
     * before it asks the button rules.
     */
    private Date mTimelineStartDate;

    /**
     * True from the moment the user touches the scrubber until they release it; while it is set,
     * update() leaves the scrubber and text where the finger put them.
     */
    private boolean mIsUserSeeking;

    //Dates to track the video section being played.
    private Date mSelectedPlayDate;
    /**
     * Changed by update() and by in-range progress changes; both arrow buttons step from this
     * date, not from the scrubber position.
     */
    private Date mCurrentProgressDate;

    public SVRTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.svr_timeline_layout, this);

        //Left arrow, right arrow, scrubber, background
        mLeftButton = (SVRTimelineButton) view.findViewById(R.id.svr_timeline_left_button);
        mRightButton = (SVRTimelineButton) view.findViewById(R.id.svr_timeline_right_button);
        mSeekBarBackground = (LinearLayout) view.findViewById(R.id.seekbar_background_layout);
        mTimelineText = (TextView) view.findViewById(R.id.svr_timeline_text);
        mTimelineText.setAlpha(.5f);
        mSeekBar = (SeekBar) view.findViewById(R.id.svr_seekbar);

        initButtons();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mSeekBar.setEnabled(enabled);
        mSeekBarBackground.setEnabled(enabled);
        // The start-date check keeps the button rules, which read mTimelineStartDate, from running
        // before the first initSeekbar.
        mLeftButton.setEnabled(enabled && mTimelineStartDate != null && isLeftButtonEnabled());
        mRightButton.setEnabled(enabled && mTimelineStartDate != null && isRightButtonEnabled());
    }

    private void updateButtons() {
        mLeftButton.setEnabled(isLeftButtonEnabled() && isEnabled());
        mRightButton.setEnabled(isRightButtonEnabled() && isEnabled());
    }

    private void initButtons() {
        mLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one window from the current progress date and clamps the result to
                // the recorded range: with HOUR scale and progress 10:20, 09:20 is reported, or
                // the first record date if 09:20 is earlier than it.
                Calendar newDate = GregorianCalendar.getInstance();
                Calendar startTimeBound = GregorianCalendar.getInstance();
                startTimeBound.setTime(mFirstRecordDate);
                Calendar endTimeBound = GregorianCalendar.getInstance();
                endTimeBound.setTime(mLastRecordDate);


                newDate.setTime(mCurrentProgressDate);

                switch (mSVRScale) {
                    case HOUR:
                        newDate.add(Calendar.HOUR_OF_DAY, -1);
                        break;
                    case DAY:
                        newDate.add(Calendar.DAY_OF_YEAR, -1);
                        break;
                    case WEEK:
                        newDate.add(Calendar.DAY_OF_YEAR, -7);
                        break;
                    default:
                        break;
                }
                // The view moves nothing here; it only hands the chosen date to the listener, and
                // without a listener a tap does nothing.
                if (mOnSVRDateSelectedListener != null) {
                    if (startTimeBound.after(newDate)) {
                        mOnSVRDateSelectedListener.onDateSelected(startTimeBound.getTime());
                    } else if (endTimeBound.before(newDate)) {
                        mOnSVRDateSelectedListener.onDateSelected(endTimeBound.getTime());
                    } else {
                        mOnSVRDateSelectedListener.onDateSelected(newDate.getTime());
                    }
                }
            }
        });

        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward one window, but clamps only the upper end: any date not strictly
                // before the last record date is replaced by the last record date.
                Calendar newDate = GregorianCalendar.getInstance();
                newDate.setTime(mCurrentProgressDate);

                switch (mSVRScale) {
                    case HOUR:
                        newDate.add(Calendar.HOUR_OF_DAY, 1);
                        break;
                    case DAY:
                        newDate.add(Calendar.DAY_OF_YEAR, 1);
                        break;
                    case WEEK:
                        newDate.add(Calendar.DAY_OF_YEAR, 7);
                        break;
                    default:
                        break;
                }
                if (mOnSVRDateSelectedListener != null) {
                    long millisAfterEndTime = mLastRecordDate.getTime() - newDate.getTimeInMillis();
                    if (millisAfterEndTime > 0) {
                        mOnSVRDateSelectedListener.onDateSelected(newDate.getTime());
                    } else {
                        mOnSVRDateSelectedListener.onDateSelected(mLastRecordDate);
                    }
                }
            }
        });
    }

    private void initSeekbar() {
        // The window start depends on the scale, so update() sets mSVRScale before calling this.
        mTimelineStartDate = getTimeLineStartDateForCurrentProgress(mCurrentProgressDate);

        //Need to set the listener to null so it doesnt call on progress changed.  Then set the max
        mSeekBar.setOnSeekBarChangeListener(null);
        int max = getMaxLengthOfTimelineSeekBar(mSVRScale);
        mSeekBar.setMax(max);

        final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress outside the recorded range makes the scrubber jump back to the current
                // progress date; a progress date equal to either bound counts as outside.
                if (isSeekBarPastLastRecordedDate(progress)) {
                    setSeekbarScrubberPosition();
                } else if (isSeekBarBeforeFirstRecordedDate(progress)) {
                    setSeekbarScrubberPosition();
                } else if (progress >= mSeekBar.getMax() && !fromUser) {
                    advanceToNextTimelineSegment();
                } else {
                    mCurrentProgressDate = getDateFromProgress(progress);
                }
                updateTimelineText(mCurrentProgressDate);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsUserSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the listener gets the date under the scrubber, e.g. start 10:00 and
                // progress 1815 give 10:30:15.
                mIsUserSeeking = false;
                if (mOnSVRDateSelectedListener != null) {
                    mOnSVRDateSelectedListener.onDateSelected(getDateFromProgress(seekBar.getProgress()));
                }
            }
        };
        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    public boolean isUserSeeking() {
        return mIsUserSeeking;
    }

    private void advanceToNextTimelineSegment() {
        mTimelineStartDate = getTimeLineStartDateForCurrentProgress(mCurrentProgressDate);
        setSeekbarScrubberPosition();
    }

    private void updateTimelineText(Date date) {
        String timeLineTextDate = StringUtils.getSavedClipTimelineDateFormatted(getContext(), date.getTime());
        mTimelineText.setText(timeLineTextDate);
    }

    /**
     * Progress runs from 0 to max inclusive, so max+1 seconds fill one window exactly; with HOUR
     * scale and start 10:00, progress 3599 is 10:59:59.
     */
    private int getMaxLengthOfTimelineSeekBar(SVRScale scale) {
        switch (scale) {
            case DAY:
                return 86399; //1 second less than seconds in a day
            case WEEK:
                return 604799; //1 second less than seconds in a week
            default:
                return 3599; //1 second less than seconds in an hour
        }
    }

    //The seekbar progress is the number of seconds since the timeline start date
    private Date getDateFromProgress(int progress) {
        // Adds plain seconds to the window start, e.g. start 10:00:00 plus progress 90 gives
        // 10:01:30.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mTimelineStartDate);
        calendar.add(Calendar.SECOND, progress);
        return calendar.getTime();
    }

    private void setSeekbarScrubberPosition() {
        // Offset in whole seconds from the window start, e.g. a progress date of 10:30:15 with
        // start 10:00 gives 1815.
        int calcOffest = (int) (mCurrentProgressDate.getTime() - mTimelineStartDate.getTime()) / 1000;
        if (calcOffest > mSeekBar.getMax()) {
            // Past the segment's last second: the timeline moves on to the segment holding the
            // progress date. A day with a clock change can be longer than the bar; the bar then
            // stops at its end.
            mTimelineStartDate = getTimeLineStartDateForCurrentProgress(mCurrentProgressDate);
            calcOffest = (int) (mCurrentProgressDate.getTime() - mTimelineStartDate.getTime()) / 1000;
        }
        mSeekBar.setProgress(calcOffest);
    }

    private boolean isSeekBarPastLastRecordedDate(int progress) {
        Date progressDate = getDateFromProgress(progress);
        long millisAfterRecordedDates = mLastRecordDate.getTime() - progressDate.getTime();

        // Zero or less means the progress date is at or after the last record date.
        return millisAfterRecordedDates <= 0;
    }

    private boolean isSeekBarBeforeFirstRecordedDate(int progress) {
        Date progressDate = getDateFromProgress(progress);
        long millisBeforeRecordedDates = mFirstRecordDate.getTime() - progressDate.getTime();

        // Zero or more means the progress date is at or before the first record date.
        return millisBeforeRecordedDates >= 0;
    }


    public String getRecordingGapErrorMessage() {
        return null;
    }

    public void setOnSVRDateSelectedListener(OnSVRDateSelectedListener onSVRDateSelectedListener) {
        mOnSVRDateSelectedListener = onSVRDateSelectedListener;
    }

    public void update(Date selectedPlayDate, Date firstRecordDate, Date lastRecordDate, Date nextWindowPlayDate, SVRScale svrScale) {

        // The dates are stored before initSeekbar and the button rules run, so both see the new
        // bounds and progress.
        mCurrentProgressDate = nextWindowPlayDate;
        mFirstRecordDate = firstRecordDate;
        mLastRecordDate = lastRecordDate;
        //Init seek bar
        if (mSVRScale != svrScale || mSelectedPlayDate != selectedPlayDate) {
            mSelectedPlayDate = selectedPlayDate;
            mSVRScale = svrScale;
            initSeekbar();
        }
        if (!isUserSeeking()) {
            updateTimelineText(mCurrentProgressDate);
            setSeekbarScrubberPosition();
        }
        updateButtons();
    }

    private Date getTimeLineStartDateForCurrentProgress(Date currentProgressDate) {
        Calendar calendar = GregorianCalendar.getInstance();
        switch (mSVRScale) {
            case HOUR:
                //For the hour scale, the timeline starts at the beginning of the current hour
                calendar.setTime(currentProgressDate);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                return calendar.getTime();
            case DAY:
                //For the day scale, the timeline starts at midnight of the current day
                calendar.setTime(currentProgressDate);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                return calendar.getTime();
            case WEEK:
                //For the week scale, the timeline starts at midnight three days earlier
                calendar.setTime(currentProgressDate);
                // Example: a progress date of Thursday 15:20 gives Monday 00:00, which makes the
                // current day the fourth in the seven-day window.
                calendar.add(Calendar.DATE, -3);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                return calendar.getTime();
            default:
                //Default just returns the current time as start time
                return new Date(currentProgressDate.getTime());
        }
    }

    private boolean isRightButtonEnabled() {
        Calendar timelineSegmentEndDate = GregorianCalendar.getInstance();
        timelineSegmentEndDate.setTime(mTimelineStartDate);
        switch (mSVRScale) {
            case HOUR:
                timelineSegmentEndDate.add(Calendar.SECOND, 3599);
                break;
            case DAY:
                timelineSegmentEndDate.add(Calendar.SECOND, 86399);
                break;
            case WEEK:
                timelineSegmentEndDate.add(Calendar.SECOND, 604799);
                break;
        }

        // Enabled only while the last record date lies strictly after the window's last second:
        // for a window of 10:00 to 10:59:59, a last record at 11:05 enables it and one at 10:59:59
        // disables it.
        long millisSinceSegmentStart = timelineSegmentEndDate.getTimeInMillis() - mLastRecordDate.getTime();

        return millisSinceSegmentStart >= 0 ? false : true;
    }

    private boolean isLeftButtonEnabled() {
        // Enabled only while the first record date is strictly before the window start, so an
        // earlier window still holds recorded time.
        long millisSinceSegmentStart = mFirstRecordDate.getTime() - mTimelineStartDate.getTime();
        return millisSinceSegmentStart < 0;
    }
}
