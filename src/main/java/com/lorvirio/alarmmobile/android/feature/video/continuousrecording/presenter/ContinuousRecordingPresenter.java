/*
 * Declares what the continuous-recording screen reports to its presenter: lifecycle and surface
 * events, button and menu clicks, timeline scale and scrubber changes, camera and playback-type
 * choices, and fullscreen toggles. It also answers questions from the view, such as whether to
 * show the fullscreen camera spinner or whether there is more than one device. It extends
 * StreamListener, so the same object also receives stream callbacks. Through AlarmPresenter it is
 * tied to a ContinuousRecordingView and a ContinuousRecordingClient.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.presenter;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.TimelineScaleEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.ui.fragment.ContinuousRecordingView;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener;

import java.util.Date;

import org.apache.commons.lang3.tuple.ImmutablePair;

public interface ContinuousRecordingPresenter extends AlarmPresenter<ContinuousRecordingView, ContinuousRecordingClient>, StreamListener {

	void onStartCalled(ContinuousRecordingView view);
	void startWithArguments(Date selectedDate, @NonNull ContinuousVideoDeviceEnum cameraDeviceType);

	public void onScaleChanged(ContinuousRecordingView view, boolean isUserGesture, float scaleFactor);
	public void onTabClicked(ContinuousRecordingView view);
	public void videoFrameTouched(ContinuousRecordingView view);

	public void surfaceCreated();
	public void surfaceDestroyed();

	public void goLiveButtonClicked(ContinuousRecordingView view);
	public void settingsMenuItemClicked(ContinuousRecordingView view);
	public void playButtonClicked(ContinuousRecordingView view);
	public void playbackSpeedButtonClicked(ContinuousRecordingView view);
	public void previousVideoClipButtonClicked(ContinuousRecordingView view);
	public void nextVideoClipButtonClicked(ContinuousRecordingView view);
	public void restartStreamButtonClicked(ContinuousRecordingView view);

	public void onCreateOptionsMenu(ContinuousRecordingView view);
	public void timelineScaleSelected(TimelineScaleEnum scale);
	public void timelineScrubberStartTrackingTouch();
	public void timelineScrubberDateSelected(ContinuousRecordingView view, Date date);
	public void gapFound(ContinuousRecordingView view, ContinuousRecordingEvent gap);
	/**
	 * The fullscreen fragment asks this once, while it creates its view; a false result means the
	 * overlay spinner never gets an adapter or a listener.
	 */
	public boolean shouldShowFullscreenSpinner(ContinuousRecordingView view);
	public void newPlaybackTypeSelected(ContinuousRecordingView view, ContinuousRecordingPlaybackType newPlaybackType);
	public void dateDoneClicked(ContinuousRecordingView view, Date selectedDate);
	public boolean hasMoreThanOnePlaybackTypeOption();
	public boolean hasMoreThanOneDevice();
	public ImmutablePair<Date, Date> findAnyRecordingGapIntersection(Date startDate);
	public void jumpBackwardClicked(ContinuousRecordingView view);
	public void jumpForwardClicked(ContinuousRecordingView view);
	/**
	 * The fullscreen fragment's overlay spinner listener calls this with the chosen position and
	 * passes itself as the view.
	 */
	public void onSpinnerItemSelected(ContinuousRecordingView view, int position);
	public void cameraSelected(ContinuousRecordingView view, int position, boolean forceFromPlayback);
	public void fragmentVisibilityChanged(ContinuousRecordingView view, boolean isVisible);
	public void userSwipedOnTimelineScrubberBottomSheet(ContinuousRecordingView view);
	/**
	 * The fullscreen fragment calls this both from its close button and from the back button.
	 */
	public void maximizeMinimizeScreenButtonClicked(ContinuousRecordingView view);
	public void onResetScaleAndPositionCalled();

	/**
	 * Let the Presenter know whether the bottom sheets are faded out.
	 * @param bottomSheetsAreFadedOut Whether the bottom sheets are faded out
	 */
	void setBottomSheetsAreFadedOut(boolean bottomSheetsAreFadedOut);
}
