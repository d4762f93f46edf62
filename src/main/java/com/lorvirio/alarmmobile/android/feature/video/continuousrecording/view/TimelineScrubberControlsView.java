/*
 * A composite LinearLayout of playback controls for continuous recordings: it inflates its layout,
 * forwards every button tap, scrubber event and calendar choice to one
 * TimelineScrubberControlsListener, and shows the current playback date and time. Scrubber
 * progress arrives as whole seconds after the clip start, so setInitialState must store a
 * ContinuousRecorderState before any progress callback is converted to a Date. setCalendarLayout
 * must run before setSelectedCalendarDate or setInitialState, because both use the calendar
 * layout. A playback type dropdown shows one row when collapsed and all rows when expanded.
 * Tapping a row animates its height, and the chosen type moves to the top row.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecorderState;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.TimelineScaleEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.feature.video.svr.view.OnSVRDateSelectedListener;
import com.lorvirio.alarmmobile.android.util.AlarmAnimationUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Acts as the calendar's date and timeline scale listener and as the scrubber's listener, and
 * relays most of those events to mListener after a null check.
 */
public class TimelineScrubberControlsView extends LinearLayout
        implements OnSVRDateSelectedListener, ContinuousRecordingCalendarLayout.TimelineScaleSelectedListener, TimelineScrubber.TimelineScrubberListener {

    // Views
    private View mTab;
    private TextView mPlaybackDate;
    private TextView mPlaybackTime;
    private View mCalendarButton;
    private View mPlaybackSpeedButton;
    private TextView mPlaybackSpeedButtonText;
    private View mPreviousVideoClipButton;
    private View mNextVideoClipButton;
    private PlayPauseButton mPlayPauseButton;
    private View mBackwardJumpButton;
    private View mForwardJumpButton;
    private View mGoLiveButton;
    private ListView mPlaybackTypeListView;
    private View mTimelineScrubberTabAndPlaybackTypeListDivider;
    private TimelineScrubber mTimelineScrubber;

    private ContinuousPlaybackTypeAdapter mPlaybackTypeListAdapter;
    /**
     * Height of one dropdown row, read from a dimension resource; showPlaybackTypeOptions sets the
     * collapsed list to this height so only the top row is visible.
     */
    private int mSinglePlaybackTypeListItemHeight;
    private ContinuousRecordingCalendarLayout mCalendarLayout;

    private ContinuousRecorderState mContinuousRecorderState;

    /**
     * Adapter position of the last row tapped, recorded at the end of every animation; a repeat
     * tap on the same non-top position leaves the list order unchanged.
     */
    private int mPreviousPlaybackTypePosition;
    /**
     * Cleared when an expand or collapse animation starts and set again when it ends, so taps
     * during an animation are ignored and animations never overlap.
     */
    private boolean mPlaybackTypeListViewAnimationIsFinished = true;
    /**
     * Flips only at the end of each animation, so during an animation it still holds the state the
     * list is leaving.
     */
    private boolean mPlaybackTypeListViewIsCollapsed = true;

    private TimelineScrubberControlsView.TimelineScrubberControlsListener mListener;

    public void setListener(TimelineScrubberControlsView.TimelineScrubberControlsListener listener) {
        mListener = listener;
    }

    /**
     * Receives every user action from these controls; all the click handlers and relayed callbacks
     * do nothing while no listener is set.
     */
    public interface TimelineScrubberControlsListener {
        void onDateSelected(Date date);
        ImmutablePair<Date, Date> findAnyRecordingGapIntersection(Date date);

        /**
         * isExpanding is true when the list was collapsed at the start of the animation, and
         * pixelsToExpandOrCollapse is the height change applied by that animation.
         */
        void onPlaybackTypeListAnimationStarted(int pixelsToExpandOrCollapse, boolean isExpanding);
        void onNewPlaybackTypeSelected(ContinuousRecordingPlaybackType playbackType);
        void onPlaybackTypeListVisible();
        void onPlaybackTypeListHidden();

        void onTabClicked();

        void onCalendarButtonClicked();
        void onPlaybackSpeedButtonClicked();
        void onPreviousVideoClipButtonClicked();
        void onNextVideoClipButtonClicked();
        void onGoLiveButtonClicked();
        void onPlayPauseButtonClicked();
        void onJumpBackwardClicked();
        void onJumpForwardClicked();
        void onTimelineScrubberStartTrackingTouch();
        void onTimelineScrubberDateSelected(Date date);
        void onTimelineScaleSelected(TimelineScaleEnum timelineScale);
        void onGapFound(ContinuousRecordingEvent continuousRecordingEvent);
    }

    public TimelineScrubberControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout, so every later lookup finds its child views here.
        View linearLayout = LinearLayout.inflate(getContext(), R.layout.continuous_streaming_controls_layout, this);

        mTab = linearLayout.findViewById(R.id.timeline_scrubber_tab);
        mPlaybackDate = (TextView) linearLayout.findViewById(R.id.timeline_scrubber_playback_date);
        mPlaybackTime = (TextView) linearLayout.findViewById(R.id.timeline_scrubber_playback_time);
        mCalendarButton = linearLayout.findViewById(R.id.timeline_scrubber_calendar_selector_button);
        mPlaybackSpeedButton = linearLayout.findViewById(R.id.timeline_scrubber_playback_speed_selector_button);
        mPlaybackSpeedButtonText = (TextView) linearLayout.findViewById(R.id.timeline_scrubber_playback_speed_selector_button_text);
        mPreviousVideoClipButton = linearLayout.findViewById(R.id.timeline_scrubber_previous_clip_button);
        mNextVideoClipButton = linearLayout.findViewById(R.id.timeline_scrubber_next_clip_button);
        mGoLiveButton = linearLayout.findViewById(R.id.timeline_scrubber_go_live_button);
        mPlayPauseButton = (PlayPauseButton) linearLayout.findViewById(R.id.timeline_scrubber_play_pause_button);
        // The play/pause button starts in the state set by setIsOpen(false) until update() passes
        // it the recorder state.
        mPlayPauseButton.setIsOpen(false);
        mBackwardJumpButton = linearLayout.findViewById(R.id.timeline_scrubber_backward_jump_button);
        mForwardJumpButton = linearLayout.findViewById(R.id.timeline_scrubber_forward_jump_button);

        mPlaybackTypeListView = (ListView) linearLayout.findViewById(R.id.continuous_playback_type_list_view);
        mPlaybackTypeListAdapter = new ContinuousPlaybackTypeAdapter(getContext());
        mPlaybackTypeListView.setAdapter(mPlaybackTypeListAdapter);
        mSinglePlaybackTypeListItemHeight = (int) getContext().getResources().getDimension(R.dimen.continuous_playback_types_bar_height);

        mTimelineScrubberTabAndPlaybackTypeListDivider = linearLayout.findViewById(R.id.timeline_scrubber_tab_and_playback_type_list_divider);
        mTimelineScrubber = (TimelineScrubber) linearLayout.findViewById(R.id.timeline_scrubber_container);
        // From here on, the scrubber's progress, gap and touch events all arrive at the
        // TimelineScrubberListener methods of this class.
        mTimelineScrubber.setTimelineScrubberListener(this);

        initListeners();
    }

    private void initListeners() {
        mTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTabClicked();
                }
            }
        });
        mCalendarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCalendarButtonClicked();
                }
            }
        });
        mPlaybackSpeedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onPlaybackSpeedButtonClicked();
                }
            }
        });
        mPreviousVideoClipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPreviousVideoClipButtonClicked();
                }
            }
        });
        mNextVideoClipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNextVideoClipButtonClicked();
                }
            }
        });
        mGoLiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGoLiveButtonClicked();
                }
            }
        });
        mPlayPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onPlayPauseButtonClicked();
                }
            }
        });

        mBackwardJumpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onJumpBackwardClicked();
                }
            }
        });
        mForwardJumpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onJumpForwardClicked();
                }
            }
        });

        mPlaybackTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row tap goes through the same path: tapping the top row only toggles the
                // list, while tapping a lower row of the expanded list also selects it.
                onPlaybackTypeSelected(position);
            }
        });

        // Consumes move events so list items can't be dragged within the dropdown ListView.
        mPlaybackTypeListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true only for ACTION_MOVE consumes drags, while down and up events
                // still reach the ListView so item clicks keep working.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    private void onPlaybackTypeSelected(final int position) {
        // Ignored while an animation runs or while no listener is set, because the animation
        // callbacks call mListener without a null check.
        if (mListener != null && mPlaybackTypeListViewAnimationIsFinished) {
            mPlaybackTypeListViewAnimationIsFinished = false;
            final int height = mPlaybackTypeListView.getHeight();
            // Works out the height of one row: a collapsed list shows a single row, so its full
            // height is one row; an expanded list divides evenly by the item count.
            int heightToCollapseTo = mPlaybackTypeListViewIsCollapsed ? height : height / mPlaybackTypeListAdapter.getCount();
            // The list grows or shrinks by every row except the top one. For example, with 3 items
            // and 48px rows the change is 96px: collapsed 48 grows to 144, and expanded 144
            // shrinks back to 48.
            final int heightToCollapseBy = heightToCollapseTo * (mPlaybackTypeListAdapter.getCount() - 1);

            startPlaybackListExpandOrCollapseAnimation(height, heightToCollapseBy, position);
        }
    }

    private void startPlaybackListExpandOrCollapseAnimation(final int currentHeight,
                                                            final int numPixelsToExpandOrCollapse,
                                                            final int positionSelected) {

        AnimatorListenerAdapter playbackListViewCollapseAnimationListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The flag still holds the pre-animation state, so expanding ends on the down
                // chevron and collapsing ends on the up chevron, matching hidePlaybackTypeOptions.
                rotateCurrentChevronToggleDirection(!mPlaybackTypeListViewIsCollapsed);
                mListener.onPlaybackTypeListAnimationStarted(numPixelsToExpandOrCollapse, mPlaybackTypeListViewIsCollapsed);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mPlaybackTypeListViewAnimationIsFinished = true;
                // The state flips only after the height animation ends, so the flag stays correct
                // for any tap arriving during the animation, which is ignored anyway.
                mPlaybackTypeListViewIsCollapsed = !mPlaybackTypeListViewIsCollapsed;

                // A reorder only happens when a collapse finishes after a lower row was tapped;
                // tapping position 0 just toggles the list without changing the selection.
                if (mPlaybackTypeListViewIsCollapsed && positionSelected != 0) {
                    if (mPreviousPlaybackTypePosition != positionSelected) {
                        // Only ever move newly selected item up. Current item will stay on
                        // top until a new item is selected.
                        mPlaybackTypeListAdapter.setSelectedItemToTop(positionSelected);
                        // The listener is told of the new type only after the adapter has been
                        // reordered, so the lookup by position reads the reordered list.
                        mListener.onNewPlaybackTypeSelected((ContinuousRecordingPlaybackType) mPlaybackTypeListView.getAdapter().getItem(mPreviousPlaybackTypePosition));
                    }
                }
                // Recorded after every animation, including pure toggles, so the comparison above
                // is against the last tapped position.
                mPreviousPlaybackTypePosition = positionSelected;
            }
        };

        // If currently collapsed, pass in full height, which will then be expanded by
        // numPixelsToExpandOrCollapse. If currently expanded, pass in partial height,
        // so when it is collapsed by numPixelsToExpandOrCollapse, it will only be the
        // size of a single child.
        int targetHeight = currentHeight;
        // While collapsed the height grows by the given amount; while expanded it shrinks by the
        // same amount, ending at one row.
        int collapsingOrExpandingTowards = mPlaybackTypeListViewIsCollapsed ? numPixelsToExpandOrCollapse :
                -numPixelsToExpandOrCollapse;
        targetHeight += collapsingOrExpandingTowards;
        // Both the chevron rotation and this height animation run for 250 ms, so the icon swap and
        // the resize finish together.
        AlarmAnimationUtils.animateHeight(mPlaybackTypeListView, 250L, targetHeight,
                playbackListViewCollapseAnimationListener);
    }

    private void rotateCurrentChevronToggleDirection(final boolean shouldPointUpAfterRotation) {

        final ImageView currentChevronToggle = getCurrentChevronToggle();

        Animation.AnimationListener chevronRotationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation before swapping the icon stops the rotated drawing, so
                // the new up or down icon shows at its normal angle.
                currentChevronToggle.clearAnimation();
                // Sets icon after it has been fully rotated so there is no need to
                // rotate back to original position after rotation.
                int iconResource = R.drawable.icn_chevron_down;
                if (shouldPointUpAfterRotation) {
                    iconResource = R.drawable.icn_chevron_up;
                }
                currentChevronToggle.setImageResource(iconResource);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        };

        AlarmAnimationUtils.rotate180Degrees(currentChevronToggle, 250L, true, chevronRotationListener);
    }

    private ImageView getCurrentChevronToggle() {
        // The chevron lives only in the first visible child, because the adapter shows it only at
        // position 0; this needs at least one laid-out row.
        return (ImageView) mPlaybackTypeListView.getChildAt(0).findViewById(R.id.playback_type_list_chevron_toggle);
    }

    public void updatePlaybackTypeOptions(ArrayList<ContinuousRecordingPlaybackType> playbackTypes,
                                          boolean autoShowPlaybackTypeOptionsList) {
        // A single type or an empty list leaves nothing to choose, so the dropdown is hidden; with
        // more types it is shown only when autoShowPlaybackTypeOptionsList asks for it.
        if (playbackTypes.size() <= 1) {
            hidePlaybackTypeOptions();
        } else if (autoShowPlaybackTypeOptionsList) {
            showPlaybackTypeOptions();

            if (!mPlaybackTypeListViewIsCollapsed) {
                // Position 0 collapses an expanded list without changing the selection; the
                // collapse heights use the item count from before the adapter is refilled below.
                onPlaybackTypeSelected(0);
            }
        }

        // The adapter contents are replaced in every case, even when the list is hidden, so a
        // later show displays the new types.
        mPlaybackTypeListAdapter.clear();
        mPlaybackTypeListAdapter.addAll(playbackTypes);
        mPlaybackTypeListAdapter.notifyDataSetChanged();
    }

    public void hidePlaybackTypeOptions() {

        // A layout height of 0 means the list is already hidden, so a repeated call neither
        // rotates the chevron nor notifies the listener again.
        if (mPlaybackTypeListView.getLayoutParams().height == 0) { return; }

        if (!mPlaybackTypeListViewIsCollapsed) {
            // When the list is hidden while expanded, the chevron is turned to its collapsed icon
            // and the flag is reset, so the next show starts collapsed.
            rotateCurrentChevronToggleDirection(true);
            mPlaybackTypeListViewIsCollapsed = true;
        }
        mPlaybackTypeListView.getLayoutParams().height = 0;
        mPlaybackTypeListView.requestLayout();
        mTimelineScrubberTabAndPlaybackTypeListDivider.setVisibility(View.GONE);
        mListener.onPlaybackTypeListHidden();
    }

    public void showPlaybackTypeOptions() {

        // Uses the measured height, so a list that is already showing at any height is left alone;
        // it also stays hidden while no listener is set.
        if (mPlaybackTypeListView.getHeight() != 0 || mListener == null) { return; }

        // The list always reappears collapsed at one row's height, matching the collapsed flag
        // kept by hidePlaybackTypeOptions.
        mPlaybackTypeListView.getLayoutParams().height = mSinglePlaybackTypeListItemHeight;
        mPlaybackTypeListView.requestLayout();

        mTimelineScrubberTabAndPlaybackTypeListDivider.setVisibility(View.VISIBLE);
        mListener.onPlaybackTypeListVisible();
    }

    @Override
    public void onDateSelected(Date date) {
        if (mListener != null) {
            // The calendar-button callback fires before the chosen date is passed on, in that
            // order, each time the calendar reports a date.
            mListener.onCalendarButtonClicked();
            mListener.onDateSelected(date);
        }
    }

    @Override
    public ImmutablePair<Date, Date> findAnyRecordingGapIntersection(Date date) {
        if (mListener != null) {
            return mListener.findAnyRecordingGapIntersection(date);
        }

        // Without a listener the lookup logs an error and returns null, so callers must accept a
        // null pair.
        BaseLogger.e("TimelineScrubberControlsListener is null in TimelineScrubberControlsView.");
        return null;
    }

    @Override
    public void onTimelineScrubberProgressChangedFromUser(int progressVal) {
        // Only the date and time labels follow the drag; the playback position is reported once
        // the touch ends.
        updatePlaybackDate(getDateFromProgress(progressVal));
    }

    @Override
    public void onTimelineScrubberGapFound(ContinuousRecordingEvent unrecordedBlock) {
        if (mListener != null) {
            mListener.onGapFound(unrecordedBlock);
        }
    }

    @Override
    public void onTimelineScrubberStartTrackingTouch() {
        if (mListener != null) {
            mListener.onTimelineScrubberStartTrackingTouch();
        }
    }

    @Override
    public void onTimelineScrubberStopTrackingTouch(int progressVal) {
        // Update the playback with the date from the progress
        Date date = getDateFromProgress(progressVal);
        // The date is computed even without a listener, and this dereferences
        // mContinuousRecorderState, so setInitialState must have run first.
        if (mListener != null) {
            mListener.onTimelineScrubberDateSelected(date);
        }
    }

    /**
     * Adds the progress value as seconds to the clip start date in the default time zone; for
     * example, a start of 10:00:00 and progress 90 gives 10:01:30.
     */
    private Date getDateFromProgress(int progressVal) {
        Calendar seekBarCalendar = Calendar.getInstance();
        seekBarCalendar.setTime(mContinuousRecorderState.getClipStartDate());
        seekBarCalendar.add(Calendar.SECOND, progressVal);
        return seekBarCalendar.getTime();
    }

    /**
     * Each control is switched on its own flag; buttons also change alpha via setEnabledAndAlpha,
     * the scrubber only changes its enabled state, and live mode toggles the go-live button's
     * visibility.
     */
    public void setEnabled(boolean enableCalendarButton,
                           boolean enablePlaybackSpeedButton,
                           boolean enablePreviousVideoClipButton,
                           boolean enableNextVideoClipButton,
                           boolean enablePlayPauseButton,
                           boolean enableBackwardJumpButton,
                           boolean enableForwardJumpButton,
                           boolean enableTimelineScrubberSeekBar,
                           boolean isLiveModeAvailable) {

        ViewExtensionsKt.setEnabledAndAlpha(mCalendarButton, enableCalendarButton);

        ViewExtensionsKt.setEnabledAndAlpha(mPlaybackSpeedButton, enablePlaybackSpeedButton);

        enablePreviousAndNextButtons(enablePreviousVideoClipButton, enableNextVideoClipButton);

        ViewExtensionsKt.setEnabledAndAlpha(mPlayPauseButton, enablePlayPauseButton);

        ViewExtensionsKt.setEnabledAndAlpha(mBackwardJumpButton, enableBackwardJumpButton);

        ViewExtensionsKt.setEnabledAndAlpha(mForwardJumpButton, enableForwardJumpButton);

        mTimelineScrubber.setEnabled(enableTimelineScrubberSeekBar);

        showGoLiveView(isLiveModeAvailable);
    }

    public void playButtonClicked() {
        // callOnClick runs the same click listener as a real tap, so the listener receives
        // onPlayPauseButtonClicked, and nothing happens while no listener is set.
        mPlayPauseButton.callOnClick();
    }

    public void update(ContinuousRecorderState state) {
        // The state passed here is not stored; the scrubber position is computed from its own
        // progress date and clip start, independent of the state kept by setInitialState.
        mPlayPauseButton.update(state.getState());
        updatePlaybackProgress(state.getCurrentProgressDate(), state.getClipStartDate());
        updatePlaybackDate(state.getCurrentProgressDate());
    }

    public void setCalendarLayout(ContinuousRecordingCalendarLayout calendarLayout) {
        mCalendarLayout = calendarLayout;
        // Registers this view as both the date and the timeline scale listener, so calendar picks
        // flow through onDateSelected and onTimelineScaleSelected.
        mCalendarLayout.disableShowHideCalendarAnimations();
        mCalendarLayout.setOnSVRDateSelectedListener(this);
        mCalendarLayout.setTimelineScaleListener(this);
    }

    public void setSelectedCalendarDate(Date selectedDate, Date minDate, Date maxDate, boolean isDifferentCamera) {
        mCalendarLayout.setCurrentSelectedDate(selectedDate, minDate, maxDate, 0, isDifferentCamera);
    }

    private void setSelectedTimelineScale(TimelineScaleEnum timelineScaleEnum) {
        mCalendarLayout.setSelectedTimelineScale(timelineScaleEnum);
        // The jump buttons take their icons from the chosen scale, so the icons change together
        // with the timeline scale.
        updateStepBackwardForwardIcons(timelineScaleEnum.getBackwardIconRes(), timelineScaleEnum.getForwardIconRes());
    }

    public void updatePlaybackDate(Date currentDate) {
        BaseLogger.d("updatePlaybackDate: " + currentDate);

        // DateUtils.isToday compares against the device's current day, so dates of the current day
        // show the "today" string and other dates show a month and day.
        boolean isToday = DateUtils.isToday(currentDate.getTime());

        String playbackDateString = isToday ? getContext().getString(R.string.time_frame_today) : StringUtils.getMonthDayDateFormatted(getContext(), currentDate.getTime());
        mPlaybackDate.setText(playbackDateString);

        String playbackTimeString = StringUtils.getHoursTimeFormatted(getContext(), currentDate.getTime(), true);
        mPlaybackTime.setText(playbackTimeString);
    }

    public void updatePlaybackProgress(Date progressDate, Date minDate) {
        // The scrubber places its thumb from progressDate measured against minDate, the reverse of
        // getDateFromProgress.
        mTimelineScrubber.updateSeekBarProgress(progressDate, minDate);
    }

    private void updateStepBackwardForwardIcons(int backwardIconResource, int forwardIconResource) {
        ImageView backwardIconImageView = (ImageView) mBackwardJumpButton.findViewById(R.id.timeline_scrubber_backward_jump_button_icon);
        ImageView forwardIconImageView = (ImageView) mForwardJumpButton.findViewById(R.id.timeline_scrubber_forward_jump_button_icon);
        backwardIconImageView.setImageResource(backwardIconResource);
        forwardIconImageView.setImageResource(forwardIconResource);
    }

    public void setInitialState(ContinuousRecorderState state) {
        // The labels first show the stream start date, not the current progress date used by
        // update().
        updatePlaybackDate(state.getCurrentStreamStartDate());
        enablePreviousAndNextButtons(state.hasPreviousVideoClip(), state.hasNextVideoClip());
        // The state is stored before the scrubber gets its clip range, so any later progress
        // callback has a clip start to convert from.
        mContinuousRecorderState = state;
        mTimelineScrubber.setInitialState(state.getClipStartDate(), state.getClipEndDate());
        // Needs setCalendarLayout to have run, because the scale is also applied to the calendar
        // layout.
        setSelectedTimelineScale(state.getCurrentTimelineScale());
        setSpeedButtonState(state.getCurrentPlaybackSpeed());
    }

    private void enablePreviousAndNextButtons(boolean enablePrevious, boolean enableNext) {
        ViewExtensionsKt.setEnabledAndAlpha(mPreviousVideoClipButton, enablePrevious);
        ViewExtensionsKt.setEnabledAndAlpha(mNextVideoClipButton, enableNext);
    }

    public void setTimelineEvents(ContinuousRecorderState state) {
        mTimelineScrubber.setTimelineEvents(state);
    }

    public void seekScrubberOutsideOfGap(ContinuousRecorderState state) {
        mTimelineScrubber.seekScrubberOutsideOfGap(state);
    }

    public void setSpeedButtonState(SupportedPlaybackSpeed playbackSpeed) {
        mPlaybackSpeedButtonText.setText(playbackSpeed.getDisplayString());
    }

    public void showGoLiveView(boolean isVisible) {
        mGoLiveButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTimelineScaleSelected(TimelineScaleEnum timelineScaleEnum) {
        if (mListener != null) {
            mListener.onTimelineScaleSelected(timelineScaleEnum);
        }
    }

    /**
     * Backs the dropdown; position 0 is the current selection and the only row that shows the
     * chevron toggle.
     */
    private class ContinuousPlaybackTypeAdapter extends ArrayAdapter<ContinuousRecordingPlaybackType> {

        ContinuousPlaybackTypeAdapter(Context context) {
            super(context, R.layout.continuous_playback_type_list_item, new ArrayList<ContinuousRecordingPlaybackType>());

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            if (view == null) {
                // Recycled row views are reused, so visibility is set on every call below rather
                // than only when a row is inflated.
                view = LayoutInflater.from(getContext()).inflate(R.layout.continuous_playback_type_list_item, parent, false);
            }

            TextView description = (TextView) view.findViewById(R.id.playback_type_description);
            description.setText(getResources().getString(getItem(position).getDescriptionResource()));

            // The chevron shows only on the top row and only when there is more than one type,
            // since a single type has nothing to expand to.
            int toggleVisibility = (position == 0 && getCount() > 1) ? View.VISIBLE : View.GONE;
            view.findViewById(R.id.playback_type_list_chevron_toggle).setVisibility(toggleVisibility);

            return view;
        }

        /**
         * Moves the item to index 0 and shifts the rows above it down by one; for example [A, B,
         * C] with position 2 becomes [C, A, B].
         */
        void setSelectedItemToTop(int position) {
            ContinuousRecordingPlaybackType itemAtPosition = getItem(position);
            remove(itemAtPosition);
            insert(itemAtPosition, 0);
            notifyDataSetChanged();
        }
    }
}
