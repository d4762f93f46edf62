/*
 * Declares what the continuous-recording presenter can ask its screen to do: switch between
 * loading, error, empty and playback views, and redraw the timeline, scrubber, calendar and speed
 * button from a ContinuousRecorderState. It also covers the bottom sheets, the video overlay
 * buttons, and moves to the live, settings and fullscreen screens. It answers queries such as
 * orientation, zoom scale and saved camera choices, and it extends StreamAdapter as well.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecorderState;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.presenter.ContinuousRecordingPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;

import java.util.ArrayList;
import java.util.List;

public interface ContinuousRecordingView extends AlarmView<ContinuousRecordingPresenter>, StreamAdapter {

	boolean isLandscape();
	/**
	 * The first continuous camera's MAC is passed in so there is something to fall back on when no
	 * continuous camera has been chosen yet.
	 */
	String getLastSelectedContinuousCameraMac(String defaultCamera);

	void setLastLiveCameraSelected(String cameraMac, String cameraName, boolean isGroup);
	void setCameraList(List<String> cameraNames, int defaultIndex);
	void showRtspError();
	void showInvalidSessionTokenView(ContinuousRecorderState state);
	void showCameraNotRespondingView(ContinuousRecorderState state);
	boolean isOnLoadingView();
	void showLoadingView();
	void showNoCamerasView();
	void showErrorFromBackend(String errorMessage);
	void showNoStreamPermissionsView();
	/**
	 * The fullscreen fragment always returns true here. Its setCameraList, startCameraSettingsView
	 * and disableSettingsButton do nothing, and it switches cameras through
	 * updateCameraSpinnerOverlayOnVideo and setCameraSpinnerOverlayOnVideoSelection instead.
	 */
	boolean isLandscapeFullscreen();
	void startCameraSettingsView();
	void goToLiveLandscapeFullscreen();
	void startFullscreenView(PresenterMailboxDelegate videoCaptureManager);
	void updateView(ContinuousRecorderState state);
	void setLastContinuousCameraSelected(String selectedMac);
	/**
	 * In the fullscreen fragment this finishes the hosting activity, if one is still attached.
	 */
	void minimizeView();
	void fadeBottomSheetsInOrOut(boolean isFadingIn, boolean isForLinking);
	void initContinuousRecording();
	void goToLiveTab();
	void updateCameraSpinnerOverlayOnVideo(List<String> cameras);
	void disableTimelineView();
	void resetFixedAspectRatioScaleAndPosition();
	void showBottomSpacer();
	void detachSurfaceView();
	float getVideoZoomScaleFactor();
	void setCameraSpinnerOverlayOnVideoSelection(int selectedPosition);
	void updateTimelineEvents(ContinuousRecorderState state);
	void updateTimelineScrubberInitialState(ContinuousRecorderState state);
	void updatePlaybackProgress(ContinuousRecorderState state);
	void seekScrubberOutsideOfGap(ContinuousRecorderState state);
	void disableSettingsButton();
	void updateTimelineScrubberPlaybackTypeOptions(ArrayList<ContinuousRecordingPlaybackType> playbackTypeEnums, boolean shouldDisableSpinner);
	void setSelectedCalendarDate(ContinuousRecorderState state);
	void setSpeedButtonState(SupportedPlaybackSpeed speed);
	void expandTimelineScrubberBottomSheet();
	void collapseTimelineScrubberBottomSheet();
	boolean timelineBottomSheetIsExpanded();
	void collapseCalendarBottomSheet();
	void hideVideoOverlayButtons(boolean animate);
	void showVideoOverlayButtons(boolean animate, boolean isAutoHide);
}
