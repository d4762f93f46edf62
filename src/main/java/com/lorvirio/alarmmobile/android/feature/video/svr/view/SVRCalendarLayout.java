package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * This class will handle showing/hiding the calendar and interacting with the calendar.
 */
public class SVRCalendarLayout extends FrameLayout {
    /**
     * The date picker for the Calendar.
     */
    private ColoredNumberPicker mSvrCalendarDatePicker;

    /**
     * The time picker for the Calendar.
     */
    private TimePicker mSvrCalendarTimePicker;

    /**
     * The button to close the calendar and move to the selected date.
     */
    private Button mSvrCalendarDoneButton;

    /**
     * Bool for the calendar showing or hiding.
     */
    private boolean mVisible, mShowHideCalendarAnimationsDisabled;

    /**
     * A listener to return events to for call back.
     */
    protected OnSVRDateSelectedListener mOnSVRDateSelectedListener;

    /**
     * A listener to return events to when the calendar is closed.
     */
    private OnCalendarClosedListener mOnCalendarClosedListener;

    /**
     * Container with timeline scale in clip calendar view.
     */
    protected LinearLayout mTimelineScaleContainer;

    /**
     * Textview that holds the message for when a date is selected for a clip that doesn't exist.
     */
    protected TextView mDateSelectedInRecordingGapMessage;

    /**
     * Container for error message.
     */
    protected LinearLayout mDateSelectedInRecordingGapMessageLayout;

    /**
     * The current selected date the calendar.
     */
    private Date mCurrentSelectedDate;

    /**
     * The first record that could be found.
     */
    private Date mFirstRecordDate;

    /**
     * The last record that could be found.
     */
    private Date mLastRecordDate;

    /**
     * Shake animation for if a clip is not found.
     */
    protected Animation mShakeAnimation;

    /**
     * Boolean to determine if recorded clip not found error message is visible.
     */
    protected boolean mDateSelectedInRecordingGapMessageIsVisible;

    /**
     * The time in seconds to reduce the timeline by.
     */
    private int mTruncateTimelineInSeconds;

    /**
     * Sum of the top and bottom margins of the recording gap error message layout.
     */
    private int mRecordingGapErrorMessageVerticalMargin;

    /**
     * The number of days covered by the date picker.
     */
    private int mDateRange;

    /**
     * The constructor for the view.
     *
     * @param context App context
     * @param attrs   view attrs
     */
    public SVRCalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Initialization of class members and view data.
     */
    protected void init() {
        // Layout ids from svr_calendar_layout must all exist; the casts below assume their exact
        // view types.
        inflate(getContext(), R.layout.svr_calendar_layout, this);

        mSvrCalendarDatePicker = (ColoredNumberPicker) findViewById(R.id.svr_calendar_date_picker);
        mSvrCalendarTimePicker = (TimePicker) findViewById(R.id.svr_calendar_time_picker);
        mSvrCalendarDoneButton = (Button) findViewById(R.id.svr_calendar_done_button);

        mTimelineScaleContainer = (LinearLayout) findViewById(R.id.ccr_timeline_scale_container);

        // The branding manager comes from the application object, which the layout editor preview
        // does not provide, so accent colours are skipped there.
        if (!isInEditMode()) {
            ((TextView) findViewById(R.id.svr_calendar_title)).setTextColor(getAlarmApplication().getBrandingManager().getAccentColor());
        }

        // Each picker saves its own state rather than through the parent, so the values survive a
        // rebuild on their own.
        mSvrCalendarDatePicker.setSaveFromParentEnabled(false);
        mSvrCalendarDatePicker.setSaveEnabled(true);

        mSvrCalendarTimePicker.setSaveFromParentEnabled(false);
        mSvrCalendarTimePicker.setSaveEnabled(true);

        // Blocking descendant focus keeps the keyboard from opening on the pickers' inner text
        // fields.
        mSvrCalendarDatePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mSvrCalendarTimePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        initDoneButton();

        mDateSelectedInRecordingGapMessageLayout = (LinearLayout) findViewById(R.id.ccr_date_selected_in_recording_gap_error_message_layout);
        mDateSelectedInRecordingGapMessage = (TextView) findViewById(R.id.ccr_date_selected_in_recording_gap_error_message);

        MarginLayoutParams recordingGapErrorMessageLayoutParams =
                (MarginLayoutParams) mDateSelectedInRecordingGapMessageLayout.getLayoutParams();
        // Stored so the slide-up animation can move the message fully out of view, margins
        // included.
        mRecordingGapErrorMessageVerticalMargin = recordingGapErrorMessageLayoutParams.topMargin + recordingGapErrorMessageLayoutParams.bottomMargin;

        mShakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
    }

    /**
     * Get the application context.
     *
     * @return App context
     */
    protected AlarmApplication getAlarmApplication() {
        return (AlarmApplication) getContext().getApplicationContext();
    }

    /**
     * Initializes the done button.
     */
    private void initDoneButton() {
        if (!isInEditMode()) {
            mSvrCalendarDoneButton.setTextColor(((AlarmMobile) getContext().getApplicationContext()).getBrandingManager().getAccentColor());
        }

        // The listener is told before hide() starts the slide-out, so it reads the picker values
        // while they are still current.
        mSvrCalendarDoneButton.setOnClickListener(view -> {
            calendarDoneButtonClicked();
            hide();
        });
    }

    /**
     * Notify listener that the date has been selected.
     */
    protected void calendarDoneButtonClicked() {
        dateSelectedListenerOnDateSelected();
    }

    /**
     * Forward the selected date to the selected listener.
     */
    protected void dateSelectedListenerOnDateSelected() {
        if (mOnSVRDateSelectedListener != null) {
            // The date is rebuilt from the picker values at click time, not taken from
            // mCurrentSelectedDate.
            mOnSVRDateSelectedListener.onDateSelected(getDateFromPickers());
        }
    }

    /**
     * Turn off animations around when calendar appears/disappears.
     */
    public void disableShowHideCalendarAnimations() {
        mShowHideCalendarAnimationsDisabled = true;
    }

    /**
     * Shows or hides the calendar and returns whether it is now visible. Returns false and does
     * nothing when animations are disabled.
     */
    public boolean toggle() {
        if (mShowHideCalendarAnimationsDisabled) {
            return false;
        } else if (mVisible) {
            hide();
        } else {
            setVisibility(VISIBLE);
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom));
            mVisible = true;
        }

        return mVisible;
    }

    /**
     * mVisible is cleared and the close listener is called right away; the view only becomes GONE
     * when the slide-out animation ends.
     */
    private void hide() {
        if (mShowHideCalendarAnimationsDisabled) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_from_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }
        });
        startAnimation(animation);
        mVisible = false;
        if (mOnCalendarClosedListener != null) {
            mOnCalendarClosedListener.onCalendarClosed();
        }
    }

    /**
     * If visible, slide out.
     */
    public void close() {
        if (mShowHideCalendarAnimationsDisabled) {
            return;
        }

        if (mVisible) {
            hide();
        }
    }

    /**
     * Set the date selected listener.
     *
     * @param listener The call back listener
     */
    public void setOnSVRDateSelectedListener(OnSVRDateSelectedListener listener) {
        mOnSVRDateSelectedListener = listener;
    }

    /**
     * Set the listener for the calendar closed calls.
     *
     * @param listener the listener
     */
    public void setOnCalendarClosedListener(OnCalendarClosedListener listener) {
        mOnCalendarClosedListener = listener;
    }

    /**
     * The base class supplies no gap message.
     */
    public String getRecordingGapErrorMessage() {
        return null;
    }

    /**
     * Set the base information for the calendar to use.
     *
     * @param currentSelectedDate The current date to start from
     * @param firstDate           The first possible date the calendar can find
     * @param lastDate            The last possible date the calendar can find
     * @param truncateTimeline    the time in seconds to reduce the timeline by
     * @param limitRange          whether or not to limit range of calendar
     */
    public void setCurrentSelectedDate(Date currentSelectedDate, Date firstDate, Date lastDate, int truncateTimeline, boolean limitRange) {
        mCurrentSelectedDate = currentSelectedDate;
        mFirstRecordDate = firstDate;
        mLastRecordDate = lastDate;
        mTruncateTimelineInSeconds = truncateTimeline;

        initCalendarMenu(limitRange);
    }

    /**
     * Create a date object using the date and time selected from the pickers.
     * <p>
     * Seconds are set to 0.
     *
     * @return The selected date/time
     */
    public Date getDateFromPickers() {
        // The date picker value counts days back from the last record date, so 0 is the last
        // record's day and 2 is two days earlier, at the picked hour and minute.
        Calendar calendar = getUnitLocaleCalendar();
        calendar.setTime(mLastRecordDate);
        calendar.add(Calendar.DAY_OF_YEAR, mSvrCalendarDatePicker.getValue() * -1);
        calendar.set(Calendar.HOUR_OF_DAY, mSvrCalendarTimePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, mSvrCalendarTimePicker.getCurrentMinute());
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    /**
     * Set the listener for date picker and time picker value changes.
     *
     * @param limitRange whether or not to limit the range of the calendar
     */
    private void initCalendarMenu(boolean limitRange) {
        // Pickers are filled before the change listeners are attached, so the initial setValue
        // calls do not trigger the bounds checks.
        updateCalendarPickers(true, limitRange);

        mSvrCalendarDatePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            hideDateSelectedInRecordingGapMessageIfVisible();
            scrollBackIfOutsideBounds(newVal, mSvrCalendarTimePicker.getCurrentHour(), mSvrCalendarTimePicker.getCurrentMinute());
        });
        mSvrCalendarTimePicker.setOnTimeChangedListener((view, hourOfDay, minute) -> {
            hideDateSelectedInRecordingGapMessageIfVisible();
            scrollBackIfOutsideBounds(mSvrCalendarDatePicker.getValue(), hourOfDay, minute);
        });
    }

    /**
     * If the current date/time in the scroller is outside the acceptable range, scroll back to the max/min value it should be.
     *
     * @param dayDifference The day difference from the current time
     * @param hour          The current hour
     * @param minute        The current minute
     */
    private void scrollBackIfOutsideBounds(int dayDifference, int hour, int minute) {
        // Index 0 is the last record day, where the latest time allowed is the truncated last
        // record time. Index mDateRange is the first record day, where the earliest time allowed
        // is the first record time. Days between are not limited.
        Calendar calendar = getUnitLocaleCalendar();
        if (dayDifference == 0) {
            calendar.setTime(mLastRecordDate);

            ImmutablePair<Integer, Integer> truncatedTimeFrame = truncateTimelineIfNecessary(
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

            if (truncatedTimeFrame.left < hour) {
                mSvrCalendarTimePicker.setCurrentHour(truncatedTimeFrame.left);
                mSvrCalendarTimePicker.setCurrentMinute(truncatedTimeFrame.right);
            } else if (truncatedTimeFrame.left == hour && truncatedTimeFrame.right < minute) {
                mSvrCalendarTimePicker.setCurrentMinute(truncatedTimeFrame.right);
            }
        } else if (dayDifference == mDateRange) {
            calendar.setTime(mFirstRecordDate);

            int firstDateHour = calendar.get(Calendar.HOUR_OF_DAY);
            int firstDateMinute = calendar.get(Calendar.MINUTE);

            if (firstDateHour > hour) {
                mSvrCalendarTimePicker.setCurrentHour(firstDateHour);
                mSvrCalendarTimePicker.setCurrentMinute(firstDateMinute);
            } else if (firstDateHour == hour && firstDateMinute > minute) {
                mSvrCalendarTimePicker.setCurrentMinute(firstDateMinute);
            }
        }
    }

    /**
     * Truncates number of seconds from timeline.
     *
     * @param currentHourOfDay current hour of day
     * @param currentMinute    current minute
     * @return <hour, minute> pair
     */
    private ImmutablePair<Integer, Integer> truncateTimelineIfNecessary(int currentHourOfDay, int currentMinute) {
        // Hours and minutes are taken off separately, and any leftover seconds round up to a whole
        // minute. For example, 3725 s gives an hour diff of 1 and a minute diff of 2 (125 s is 2
        // min 5 s, rounded up to 2). Minutes borrow from hours, so 10:01 minus 5 minutes gives
        // (9, 56); a time before the day's midnight stops at (0, 0), the earliest on that day.
        int secondsLessThanOneHour = mTruncateTimelineInSeconds % 3600;
        boolean roundUpMinutesLessThanOneHour = (secondsLessThanOneHour % 60) != 0;

        int truncatedHourDiff = mTruncateTimelineInSeconds / 3600;
        int truncatedMinDiff = (secondsLessThanOneHour / 60) + (roundUpMinutesLessThanOneHour ? 1 : 0);

        int lastPossibleTotalMinutes = Math.max(0, currentHourOfDay * 60 + currentMinute - truncatedHourDiff * 60 - truncatedMinDiff);
        Integer lastPossibleHour = lastPossibleTotalMinutes / 60;
        Integer lastPossibleMinute = lastPossibleTotalMinutes % 60;

        return new ImmutablePair<>(lastPossibleHour, lastPossibleMinute);
    }


    /**
     * If the message about a recorded clip not found is visible, hide it.
     */
    private void hideDateSelectedInRecordingGapMessageIfVisible() {
        // The flag is set for the whole slide-out, so repeated picker changes during the animation
        // do not start it again.
        if (!mDateSelectedInRecordingGapMessageIsVisible && mDateSelectedInRecordingGapMessageLayout.getVisibility() == VISIBLE) {
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
                    -mDateSelectedInRecordingGapMessageLayout.getHeight() - mRecordingGapErrorMessageVerticalMargin);
            anim.setDuration(250);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mDateSelectedInRecordingGapMessageIsVisible = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mDateSelectedInRecordingGapMessageIsVisible = false;
                    mDateSelectedInRecordingGapMessageLayout.setVisibility(GONE);
                }
            });
            mDateSelectedInRecordingGapMessageLayout.startAnimation(anim);
            // The same animation object runs on both views, so the scale container slides up
            // together with the message.
            mTimelineScaleContainer.startAnimation(anim);
        }
    }

    /**
     * Get calendar using alarm system timezone.
     *
     * @return calendar in the alarm system timezone
     */
    private Calendar getUnitLocaleCalendar() {
        // Picker dates use the alarm system's time zone, not the device zone.
        return GregorianCalendar.getInstance(AlarmDateUtils.getTimeZone());
    }

    /**
     * Sets up the values in the calendar menu.
     */
    private void updateCalendarPickers(boolean hasFirstLaunch, boolean limitRange) {
        // The day count uses UTC calendars, while the picker labels and times use the system time
        // zone.
        Calendar calLast = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calLast.setTime(mLastRecordDate);

        Calendar calFirst = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calFirst.setTime(mFirstRecordDate);

        int dateRange = BaseDateUtils.daysBetween(calFirst, calLast);
        // Only when limitRange is set is the range capped at 365 days, which means 366 entries
        // including day 0.
        if (dateRange > 365 && limitRange) {
            dateRange = 365;
        }

        mDateRange = dateRange;

        // Displayed values are cleared before the max is changed, because NumberPicker rejects a
        // displayed array shorter than the new range.
        mSvrCalendarDatePicker.setDisplayedValues(null);
        mSvrCalendarDatePicker.setMinValue(0);
        mSvrCalendarDatePicker.setMaxValue(dateRange);
        mSvrCalendarDatePicker.setWrapSelectorWheel(false);
        mSvrCalendarDatePicker.setDisplayedValues(getArrayForDays(dateRange + 1));

        Calendar cal = getUnitLocaleCalendar();
        cal.setTime(mLastRecordDate);
        // On first launch with no date, the picker is preset to one hour before the last record.
        // Only the hour is set here, and the day goes back by one when that crosses midnight.
        if (hasFirstLaunch && mCurrentSelectedDate == null) {
            cal.add(Calendar.HOUR_OF_DAY, -1);
            mSvrCalendarTimePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));

            // Going back one hour crossed midnight, so select the previous day
            if (cal.get(Calendar.HOUR_OF_DAY) == 23) {
                mSvrCalendarDatePicker.setValue(1);
            }
            mCurrentSelectedDate = cal.getTime();
        } else {
            if (mCurrentSelectedDate == null) {
                mCurrentSelectedDate = cal.getTime();
            }

            // A date outside the record range is clamped to the nearest end, but the pickers are
            // not moved in that case.
            if (mCurrentSelectedDate.before(mFirstRecordDate) || mCurrentSelectedDate.after(mLastRecordDate)) {
                Calendar newCal = getUnitLocaleCalendar();
                newCal.setTime(mCurrentSelectedDate.before(mFirstRecordDate) ? mFirstRecordDate : mLastRecordDate);
                mCurrentSelectedDate = newCal.getTime();
            } else {
                Calendar newCal = getUnitLocaleCalendar();
                newCal.setTime(mCurrentSelectedDate);
                mSvrCalendarTimePicker.setCurrentHour(newCal.get(Calendar.HOUR_OF_DAY));
                mSvrCalendarTimePicker.setCurrentMinute(newCal.get(Calendar.MINUTE));
                // The picker index is the number of days from the selected date back to the last
                // record date.
                mSvrCalendarDatePicker.setValue(BaseDateUtils.daysBetween(newCal, cal));
            }
        }
    }

    /**
     * Create the array for the date picker.
     *
     * @param days The days to include in the array
     * @return The array
     */
    private String[] getArrayForDays(int days) {
        String[] dayValues = new String[days];

        Calendar cal = getUnitLocaleCalendar();
        // Slot 0 reads "today" when the last record falls on the current day; the loop then steps
        // back one day per slot from now, which is the same day.
        if (AlarmDateUtils.sameDay(cal.getTime(), mLastRecordDate)) {
            dayValues[0] = getResources().getString(R.string.time_frame_today);
        } else {
            // When slot 0 is not today, the cursor moves to the last record date so the later
            // slots count back from there.
            cal.setTime(mLastRecordDate);
            dayValues[0] = StringUtils.getSavedClipDatePickerFormatted(getContext(),
                    cal.getTime().getTime());
        }

        for (int i = 1; i < dayValues.length; i++) {
            cal.add(Calendar.DATE, -1);
            dayValues[i] = "" + StringUtils.getSavedClipDatePickerFormatted(getContext(), cal.getTimeInMillis());
        }
        return dayValues;
    }

    /**
     * Listener to notify when calendar is closed.
     */
    public interface OnCalendarClosedListener {
        /**
         * The calendar has been closed.
         */
        void onCalendarClosed();
    }
}
