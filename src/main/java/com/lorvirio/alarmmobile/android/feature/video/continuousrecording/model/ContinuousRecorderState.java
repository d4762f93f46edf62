/*
 * Keeps the playback state of a continuous-recording player: the visible clip window, the current
 * progress date, the stream start, the playback type and speed, and navigation flags. The timeline
 * setters center a clip window of the current scale's length on a date, set progress, and then
 * derive a stream start. The previous/next and jump flags are checked against the selected device
 * model's earliest and latest recording dates, and stay unchanged while no model is set. The
 * earliest and latest date getters, hasAvailableVideo, calibrateAndSetClipTimeline and
 * streamProgressChanged read the device model, so setSelectedRecordingDeviceModel must run first.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingDevice;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingProperties;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ContinuousRecorderState {
	private Date mClipStartDate;
	private Date mClipEndDate;
	private Date mCurrentProgressDate;
	private Date mStreamStartDate;

	private boolean mHasPreviousVideoClip;
	private boolean mHasNextVideoClip;
	private boolean mPendingPlayback;
	private boolean mIsAutoPlaying;
	private boolean mIsUserScrubbingTimeline;
	private boolean mCanJumpBackward;
	private boolean mCanJumpForward;
	private boolean mIsUserSeeking;

	/**
	 * Set to true only on READY and to false only on INITIALIZING; any other state leaves it as it
	 * was.
	 */
	private boolean mIsInitialized;

	// Any default values not set here should be set in the constructor.
	private SupportedPlaybackSpeed mCurrentPlaybackSpeed = null;
	private List<SupportedPlaybackSpeed> mSupportedPlaybackSpeeds = new ArrayList<>();
	private TimelineScaleEnum mCurrentTimelineScale = TimelineScaleEnum._1_HOUR;
	private ContinuousRecordingStateEnum mState = ContinuousRecordingStateEnum.STOPPED;
	private ContinuousRecordingPlaybackType mCurrentPlaybackType = ContinuousRecordingPlaybackType.SD_CARD_RECORDING;
	private List<ContinuousRecordingPlaybackType> mSupportedPlaybackTypes = new ArrayList<>();

	/**
	 * Null until setSelectedRecordingDeviceModel runs; while null, both flag setters return early
	 * and the identifier and segment methods return empty values.
	 */
	private ContinuousRecordingDeviceModel mSelectedRecordingDeviceModel;

	public ContinuousRecorderState() {
		init();
	}

	/**
	 * Used only by copyMe.
	 */
	private ContinuousRecorderState(final ContinuousRecorderState _continuousRecorderState) {
		init(_continuousRecorderState);
	}

	/**
	 * Each Date is copied into a new instance, because streamProgressChanged changes
	 * mCurrentProgressDate in place with setTime and would otherwise change the source as well.
	 * The lists and the device model are assigned by reference and so are shared. The
	 * pending-playback, scrubbing and seeking flags are not copied and start false.
	 */
	private void init(ContinuousRecorderState newState) {
		mIsAutoPlaying = newState.isAutoPlaying();
		mCurrentPlaybackSpeed = newState.getCurrentPlaybackSpeed();
		mSupportedPlaybackSpeeds = newState.getSupportedPlaybackSpeeds();
		mCurrentTimelineScale = newState.getCurrentTimelineScale();
		mState = newState.getState();
		mCurrentPlaybackType = newState.getCurrentPlaybackType();
		mSupportedPlaybackTypes = newState.getSupportedPlaybackTypes();
		mClipStartDate = newState.getClipStartDate() != null ? new Date(newState.getClipStartDate().getTime()) : null;
		mCurrentProgressDate = newState.getCurrentProgressDate() != null ? new Date(newState.getCurrentProgressDate().getTime()) : null;
		mStreamStartDate = newState.getCurrentStreamStartDate() != null ? new Date(newState.getCurrentStreamStartDate().getTime()) : null;
		mClipEndDate = newState.getClipEndDate() != null ? new Date(newState.getClipEndDate().getTime()) : null;
		mHasPreviousVideoClip = newState.hasPreviousVideoClip();
		mHasNextVideoClip = newState.hasNextVideoClip();
		mCanJumpBackward = newState.canJumpBackward();
		mCanJumpForward = newState.canJumpForward();
		mSelectedRecordingDeviceModel = newState.getSelectedContinuousRecordingDeviceModel();
		mIsInitialized = newState.isInitialized();
	}

	/**
	 * Centers the clip on the instant one clip length before now, with the length cut to whole
	 * minutes by the cast; for a clip length of 3,600,000 ms the helper gets -60. No device model
	 * exists yet, so the flag setters return early, and the four flags are set to true by hand.
	 */
	private void init() {
		setClipTimeline(BaseDateUtils.getDateFromMinutesInFutureOrPast(-(int) (getCurrentTimelineScale().getClipLengthInMilliSec() / 60000L)), false);

		mHasPreviousVideoClip = true;
		mHasNextVideoClip = true;
		mCanJumpBackward = true;
		mCanJumpForward = true;
		mIsAutoPlaying = false;
	}

	public SupportedPlaybackSpeed getCurrentPlaybackSpeed() {
		return mCurrentPlaybackSpeed;
	}

	private List<SupportedPlaybackSpeed> getSupportedPlaybackSpeeds() {
		return mSupportedPlaybackSpeeds;
	}

	public void setCurrentPlaybackSpeed(SupportedPlaybackSpeed currentPlaybackSpeed) {
		this.mCurrentPlaybackSpeed = currentPlaybackSpeed;
	}

	public void setCurrentTimelineScale(TimelineScaleEnum timelineScale) {
		this.mCurrentTimelineScale = timelineScale;
	}

	public TimelineScaleEnum getCurrentTimelineScale() {
		return mCurrentTimelineScale;
	}

	public boolean isTimelineScaleLongerThanStreamLimit() {
		// True when the current scale's clip is longer than the clip of the scale used as the
		// video stream limit.
		return mCurrentTimelineScale.getClipLengthInMilliSec() > TimelineScaleEnum.getVideoStreamTimeLimit().getClipLengthInMilliSec();
	}

	public String getTimelineScaleNonLocalizedString() {
		return getCurrentTimelineScale().getNonLocalizedString();
	}

	// State
	public ContinuousRecordingStateEnum getState() {
		return mState;
	}

	/**
	 * The initialized flag changes before mState is assigned, so both hold the new value when this
	 * returns.
	 */
	public void setState(ContinuousRecordingStateEnum state) {
		if (state == ContinuousRecordingStateEnum.READY) {
			mIsInitialized = true;
		} else if (state == ContinuousRecordingStateEnum.INITIALIZING) {
			mIsInitialized = false;
		}

		mState = state;
	}

	public boolean isPendingPlayback() {
		return mPendingPlayback;
	}

	public void setPendingPlayback(boolean pendingPlayback) {
		mPendingPlayback = pendingPlayback;
	}

	public boolean isAutoPlaying() {
		return mIsAutoPlaying;
	}

	public void setIsAutoPlaying(boolean isAutoPlaying) {
		mIsAutoPlaying = isAutoPlaying;
	}

	// Stream Types
	public ContinuousRecordingPlaybackType getCurrentPlaybackType() {
		return mCurrentPlaybackType;
	}

	public void setCurrentPlaybackType(ContinuousRecordingPlaybackType mCurrentStreamingMode) {
		this.mCurrentPlaybackType = mCurrentStreamingMode;
	}

	public List<ContinuousRecordingPlaybackType> getSupportedPlaybackTypes() {
		return mSupportedPlaybackTypes;
	}

	public boolean isSDCardStream() {
		return getCurrentPlaybackType() == ContinuousRecordingPlaybackType.SD_CARD_RECORDING;
	}

	// Timeline
	public void setClipTimelineWithoutAdjustCurrentProgress(Date currentProgressDate) {
		initClipStartAndEndDates(currentProgressDate);
	}

	/**
	 * Progress is set to the same instant as the window center; the copy is passed as the progress
	 * source, so the caller's Date is not the one stored.
	 */
	public void setClipTimeline(Date currentProgressDate, boolean keepCurrentProgress) {
		Date copiedDate = new Date(currentProgressDate.getTime());
		initAllTimelineDates(currentProgressDate, copiedDate, keepCurrentProgress);
	}

	/**
	 * Progress is taken from streamStartDate while the window centers on currentProgressDate. The
	 * stored stream start is then derived again from that progress and is not the argument itself.
	 */
	public void setClipTimeline(Date currentProgressDate, Date streamStartDate) {
		initAllTimelineDates(currentProgressDate, streamStartDate, false);
	}

	/**
	 * The order matters: the clip dates are set first and check the jump flags against the old
	 * progress. Progress is set next and the jump flags are checked again. The stream start comes
	 * last because it reads mCurrentProgressDate.
	 */
	private void initAllTimelineDates(Date currentProgressDate, Date streamStartDate, boolean keepCurrentProgress) {
		initClipStartAndEndDates(currentProgressDate);
		mCurrentProgressDate = new Date(streamStartDate.getTime());
		// The jump flags are recomputed from the progress value just set.
		setBackwardForwardJumpFlags();
		mStreamStartDate = getStreamStartDateFromCurrentProgress(keepCurrentProgress);
	}

	/**
	 * With progress at 10,000,000 ms and a half length of 1,800,000 ms, the window runs from
	 * 8,200,000 to 11,800,000.
	 */
	private void initClipStartAndEndDates(Date currentProgressDate) {
		long halfClipLengthMilliSecs = getCurrentTimelineScale().getHalfClipLengthInMilliSec();

		mClipStartDate = new Date(currentProgressDate.getTime() - halfClipLengthMilliSecs);
		mClipEndDate = new Date(currentProgressDate.getTime() + halfClipLengthMilliSecs);

		setPreviousNextVideoClipFlags();
		setBackwardForwardJumpFlags();
	}

	private Date getStreamStartDateFromCurrentProgress(boolean keepCurrentProgress) {
		Date streamStartDate;
		if (keepCurrentProgress || isTimelineScaleLongerThanStreamLimit()) {
			// The stream starts at the current progress date.
			streamStartDate = new Date(mCurrentProgressDate.getTime());
		} else {
			// The stream starts half a clip length before the current progress date, so the progress
			// date sits in the center of the clip.
			long halfStreamTimeLimitMilliSec = getCurrentTimelineScale().getHalfClipLengthInMilliSec();
			streamStartDate = new Date(mCurrentProgressDate.getTime() - halfStreamTimeLimitMilliSec);
		}

		// With no device model there are no events to check, so the start computed above is used
		// as is.
		ContinuousRecordingDeviceModel deviceModel = getSelectedContinuousRecordingDeviceModel();

		// Need to check if there is a clipping event at our stream start date.
		// If there is then the actual start time we input should be after that event's end date.
		if (deviceModel != null) {

			// A zero-length event at the start instant is passed as the query range. If events
			// come back, only the first element's stop time is used, so with several results the
			// list order decides; a stop time of 5,000 ms gives a start of 6,000 ms.
			ContinuousRecordingEvent streamRecordingEvent = new ContinuousRecordingEvent(streamStartDate, streamStartDate, null);
			List<ContinuousRecordingEvent> eventsWithinRange = deviceModel.getEventsWithinTimelineRange(streamRecordingEvent);

			if (eventsWithinRange.size() > 0) {
				// Start one second past the end of the overlapping event.
				long lastEndTime = eventsWithinRange.get(0).getParsedStopTimeUtc().getTime();
				streamStartDate = new Date(lastEndTime + 1000);
			}

		}

		return streamStartDate;
	}

	/**
	 * The previous window ends one clip length before the current end, and the next window starts
	 * one clip length after the current start. For a 60-minute clip ending at 13:00, a previous
	 * clip exists unless 12:00 is before the earliest recording.
	 */
	private void setPreviousNextVideoClipFlags() {
		if (mSelectedRecordingDeviceModel == null) {
			return;
		}
		Date prevVideoClipEndDate = new Date(getClipEndDate().getTime() - getCurrentTimelineScale().getClipLengthInMilliSec());

		Date nextVideoStartDate = new Date(getClipStartDate().getTime() + getCurrentTimelineScale().getClipLengthInMilliSec());

		mHasPreviousVideoClip = !isBeforeEarliestRecordingDate(prevVideoClipEndDate);
		mHasNextVideoClip = !isAfterLatestRecordingDate(nextVideoStartDate);
	}

	public Date getClipStartDate() {
		return mClipStartDate;
	}

	public Date getClipEndDate() {
		return mClipEndDate;
	}

	/**
	 * The Date is copied, so later changes to the caller's object do not move progress. Passing
	 * true places the stream start half a clip before progress, or at progress when the scale
	 * exceeds the stream limit, and then moves it past any event that overlaps.
	 */
	public void setCurrentProgressDate(Date currentProgressDate, boolean doUpdateStreamStart) {
		this.mCurrentProgressDate = new Date(currentProgressDate.getTime());

		if (doUpdateStreamStart) {
			this.mStreamStartDate = getStreamStartDateFromCurrentProgress(false);
		}

		setBackwardForwardJumpFlags();
	}

	private void setBackwardForwardJumpFlags() {
		if (mSelectedRecordingDeviceModel == null) {
			return;
		}

		// TimelineScaleEnum computes the jump targets from the scale; a jump is allowed unless its
		// target falls outside the recorded range.
		Date prevDate = TimelineScaleEnum.getBackwardJumpDate(getCurrentTimelineScale(), getCurrentProgressDate());
		mCanJumpBackward = !isBeforeEarliestRecordingDate(prevDate);

		Date nextDate = TimelineScaleEnum.getForwardJumpDate(getCurrentTimelineScale(), getCurrentProgressDate());
		mCanJumpForward = !isAfterLatestRecordingDate(nextDate);
	}

	public Date getCurrentProgressDate() {
		return mCurrentProgressDate;
	}

	public Date getCurrentStreamStartDate() {
		return mStreamStartDate;
	}

	/**
	 * The end is the earlier of the stream start plus the stream limit's clip length and the clip
	 * end. With a start of 0, a limit of 600,000 ms and a clip end of 400,000 ms, the end is
	 * 400,000.
	 */
	public Date getCurrentStreamEndDate() {
		long streamTimeLimit = getCurrentStreamStartDate().getTime() + TimelineScaleEnum.getVideoStreamTimeLimit()
				.getClipLengthInMilliSec();

		if (streamTimeLimit < this.mClipEndDate.getTime()) {
			return new Date(streamTimeLimit);
		} else {
			return mClipEndDate;
		}
	}

	public boolean isDateBetweenCurrentStreamTime(Date date) {
		// Both ends are inclusive.
		return !date.before(getCurrentStreamStartDate()) && !date.after(getCurrentStreamEndDate());
	}

	/**
	 * newProgressSeconds counts from the stream start, so 10 seconds adds 10,000 ms.
	 * mCurrentProgressDate must be non-null because it is changed in place, and anyone holding
	 * that Date sees the change.
	 */
	public void streamProgressChanged(long newProgressSeconds) {
		long progressCalculationFromStreamStart = mStreamStartDate.getTime() + 1000 * newProgressSeconds;

		// If the stream starts before the earliest recording, the offset from
		// BaseDateUtils.getMilliSecondsDiff between the two dates is also added.
		if (isBeforeEarliestRecordingDate(mStreamStartDate)) {
			long timeToAdd = BaseDateUtils.getMilliSecondsDiff(mStreamStartDate, getParsedEarliestRecordingDateUtc());
			mCurrentProgressDate.setTime(progressCalculationFromStreamStart + timeToAdd);
		} else {
			mCurrentProgressDate.setTime(progressCalculationFromStreamStart);
		}

		setBackwardForwardJumpFlags();
	}

	public String getFormattedStreamStartTimeUtc() {
		return BaseStringUtils.getGmtDateFormatted(mStreamStartDate);
	}

	public String getFormattedStreamEndTimeUtc() {
		// When the timeline is longer than the video streaming limit, the stream ends at the streaming limit.
		if (isTimelineScaleLongerThanStreamLimit()) {
			return BaseStringUtils.getGmtDateFormatted(getCurrentStreamEndDate());
		} else {
			// Otherwise the stream ends with the clip.
			return BaseStringUtils.getGmtDateFormatted(mClipEndDate);
		}
	}

	// Devices
	public ContinuousRecordingDeviceModel getSelectedContinuousRecordingDeviceModel() {
		return mSelectedRecordingDeviceModel;
	}

	/**
	 * The order matters. The playback types are copied first, and the type falls back if the
	 * device does not support it. The speeds are then filtered for that possibly new type, and the
	 * speed is reset if it is missing from them. Finally the model is built from the properties
	 * for that type. The navigation flags keep their old values until a timeline or progress
	 * setter runs.
	 */
	public void setSelectedRecordingDeviceModel(ContinuousRecordingDevice selectedRecordingDevice) {
		mSupportedPlaybackTypes = new ArrayList<>(selectedRecordingDevice.getSupportedPlaybackTypes());

		if (!selectedRecordingDevice.supportsPlaybackType(mCurrentPlaybackType)) {
			setNextSupportedPlaybackTypeForDevice(selectedRecordingDevice);
		}

		// Filter playback speeds based on selected streaming mode for device.
		mSupportedPlaybackSpeeds = selectedRecordingDevice.getSupportedPlaybackSpeedsForPlaybackType(mCurrentPlaybackType);

		// Compare previous playback speed against supported speeds.
		if (mCurrentPlaybackSpeed == null || !mSupportedPlaybackSpeeds.contains(mCurrentPlaybackSpeed))
			mCurrentPlaybackSpeed = getNextSupportedPlaybackSpeed();

		ContinuousRecordingProperties crProperties = null;

		// Any type other than these two leaves crProperties null for the new model.
		switch (mCurrentPlaybackType) {
			case CLOUD_RECORDING:
				crProperties = selectedRecordingDevice.getCloudRecordingProperties();
				break;
			case SD_CARD_RECORDING:
				crProperties = selectedRecordingDevice.getSDCardRecordingProperties();
				break;
			default:
				break;
		}

		mSelectedRecordingDeviceModel = new ContinuousRecordingDeviceModel(selectedRecordingDevice.getAssociatedCamera(), crProperties);
	}

	/**
	 * Iterate through device playback types for if playback is supported
	 *
	 * @param device The selected continuous recording device.
	 */
	private void setNextSupportedPlaybackTypeForDevice(ContinuousRecordingDevice device) {
		// Starts at the current type and follows next() for at most values().length steps; the
		// loop variable only limits the count. It stops on the first supported type, and a null
		// from next() is also accepted and stored. If no step matches, the type stays unchanged.
		ContinuousRecordingPlaybackType nextPlaybackType = mCurrentPlaybackType;

		for (ContinuousRecordingPlaybackType ignored : ContinuousRecordingPlaybackType.values()) {
			if (device.supportsPlaybackType(nextPlaybackType) || nextPlaybackType == null) {
				mCurrentPlaybackType = nextPlaybackType;
				break;
			} else
				nextPlaybackType = nextPlaybackType.next();
		}
	}

	/**
	 * Cycles through the supported speeds. With three speeds, index 2 wraps to 0, index 0 moves to
	 * 1, and a null or missing current speed gives index 0. An empty list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public SupportedPlaybackSpeed getNextSupportedPlaybackSpeed() {
		int playbackSpeedIndex = mCurrentPlaybackSpeed == null ? -1 : mSupportedPlaybackSpeeds.indexOf(mCurrentPlaybackSpeed);
		if (playbackSpeedIndex == mSupportedPlaybackSpeeds.size() - 1 || playbackSpeedIndex == -1) {
			playbackSpeedIndex = 0;
		} else {
			playbackSpeedIndex++;
		}

		return mSupportedPlaybackSpeeds.get(playbackSpeedIndex);
	}

	/**
	 * This method and the date getters below delegate to the device model and throw
	 * NullPointerException if no model is selected.
	 */
	public boolean isBeforeEarliestRecordingDate(Date date) {
		return date.before(getParsedEarliestRecordingDateUtc());
	}

	public Date getParsedEarliestRecordingDateUtc() {
		return mSelectedRecordingDeviceModel.getParsedEarliestRecordingDateUtc();
	}

	public String getEarliestRecordingDateUtc() {
		return mSelectedRecordingDeviceModel.getEarliestRecordingDateUtc();
	}

	public boolean isAfterLatestRecordingDate(Date date) {
		return date.after(getParsedLatestRecordingDateUtc());
	}

	public Date getParsedLatestRecordingDateUtc() {
		return mSelectedRecordingDeviceModel.getParsedLatestRecordingDateUtc();
	}

	public String getLatestRecordingDateUtc() {
		return mSelectedRecordingDeviceModel.getLatestRecordingDateUtc();
	}

	public boolean hasPreviousVideoClip() {
		return mHasPreviousVideoClip;
	}

	public boolean hasNextVideoClip() {
		return mHasNextVideoClip;
	}

	public boolean canJumpBackward() {
		return mCanJumpBackward;
	}

	public boolean canJumpForward() {
		return mCanJumpForward;
	}

	/**
	 * The first string joins the playback type and device id, so device id 42 gives a key ending
	 * in "-42". The second string adds the camera description and the clip start and end in
	 * milliseconds. With no model, both strings are empty and no type is passed.
	 */
	public Identifier getIdentifier() {
		ContinuousRecordingDeviceModel currentDeviceModel = getSelectedContinuousRecordingDeviceModel();
		if (currentDeviceModel == null) {
			return new Identifier<>("", "");
		}

		return new Identifier<>(
				String.format(Locale.US, "%s-%d", this.getCurrentPlaybackType(), currentDeviceModel.getDeviceId()),
				String.format(Locale.US, "%s s:%d e:%d",
						currentDeviceModel.getAssociatedCamera().getCameraDescription(),
						getCurrentVideoSegment()[1],
						getCurrentVideoSegment()[2]),
				this.getCurrentPlaybackType());
	}

	/**
	 * Returns [deviceId, clipStartMillis, clipEndMillis], or three zeros when the model or either
	 * clip date is missing.
	 */
	public long[] getCurrentVideoSegment() {
		ContinuousRecordingDeviceModel currentDeviceModel = getSelectedContinuousRecordingDeviceModel();
		if (currentDeviceModel == null || mClipStartDate == null || mClipEndDate == null) {
			return new long[3];
		}

		return new long[]{currentDeviceModel.getDeviceId(), mClipStartDate.getTime(), mClipEndDate.getTime()};
	}

	public boolean equalsCurrentVideoSegment(long[] videoSegment) {
		// Compares element by element, so a different array holding the same three values still
		// counts as equal.
		return Arrays.equals(getCurrentVideoSegment(), videoSegment);
	}

	public ContinuousRecorderState copyMe() {
		return new ContinuousRecorderState(this);
	}

	public boolean isInitialized() {
		return mIsInitialized;
	}

	public void setIsUserScrubbingTimeline(final boolean isUserScrubbingTimeline) {
		mIsUserScrubbingTimeline = isUserScrubbingTimeline;
	}

	public boolean isUserScrubbingTimeline() {
		return mIsUserScrubbingTimeline;
	}

	public void setIsUserSeeking(boolean isUserSeeking) {
		mIsUserSeeking = isUserSeeking;
	}

	public boolean isUserSeeking() {
		return mIsUserSeeking;
	}

	public boolean hasAvailableVideo() {
		// Compares the raw date strings and not parsed dates, so any two unequal strings count as
		// available video.
		return !getEarliestRecordingDateUtc().equals(getLatestRecordingDateUtc());
	}

	/**
	 * The target is one clip length before now, clamped into the range from the earliest to the
	 * latest recording date. The window is then centered there, and the stream start is derived
	 * and not kept as the target.
	 */
	public void calibrateAndSetClipTimeline() {
		Date calibratedDate = BaseDateUtils.getDateFromMinutesInFutureOrPast(-(int) (getCurrentTimelineScale().getClipLengthInMilliSec() / 60000L));

		if (calibratedDate.after(getParsedLatestRecordingDateUtc())) {
			calibratedDate = getParsedLatestRecordingDateUtc();
		} else if (calibratedDate.before(getParsedEarliestRecordingDateUtc())) {
			calibratedDate = getParsedEarliestRecordingDateUtc();
		}

		setClipTimeline(calibratedDate, false);
	}
}
