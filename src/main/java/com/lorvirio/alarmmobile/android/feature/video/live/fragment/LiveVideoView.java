/*
 * Describes one camera's video view as driven by LiveVideoGroupPresenter. It covers creating and
 * detaching player surfaces, the restart and progress layout, previews and error text, overlays,
 * control buttons and two-way audio controls. Most calls take a CameraMemberModel so the caller
 * names the camera each change applies to. getPresenter gives the view its controlling presenter.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.fragment;

import android.view.Surface;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.LiveVideoGroupPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.view.ButtonsVisibilityParams;
import com.lorvirio.alarmmobile.android.feature.video.live.view.CameraEnhanceView;
import com.lorvirio.alarmmobile.android.util.ImageUrl;

import java.util.List;

/**
 * Interface for what the Live Video view can do.
 */
public interface LiveVideoView extends CameraEnhanceView {

    /**
     * Binds the view to a whole camera group rather than to a single camera.
     */
    void onBindViewHolder(CameraGroupModel cameraGroup);

    void createEnhancedModeSurface(CameraMemberModel camera);

    /**
     * isRtsp picks an RTSP surface instead of an MJPEG one; useLetterboxes fits the player into a
     * 16:9 box (the presenter passes whether the camera supports enhanced mode).
     */
    void createVideoView(CameraMemberModel camera, boolean isRtsp, boolean useLetterboxes);

    /**
     * Undoes createVideoView or createEnhancedModeSurface by removing the current surface view.
     */
    void detachSurfaceView();

    /**
     * Returns the Surface a player renders enhanced-mode video into for the given camera.
     */
    Surface getEnhancedModeSurface(CameraMemberModel camera);

    /**
     * Returns the Surface an RTSP stream renders into, so it is relevant after createVideoView
     * with isRtsp set to true.
     */
    Surface getRtspSurface(CameraMemberModel camera);

    void cancelHideControls();

    void restartStream();

    /**
     * iconId is a drawable resource shown on the restart control for that camera.
     */
    void setRestartIcon(CameraMemberModel camera, int iconId);

    void updateRestartLayoutState(CameraMemberModel camera, boolean isAnimated);

    void stopVideoPage(CameraMemberModel camera);

    void onPause();

    void updateCameraNameOverlay(String cameraName, boolean shouldShowCameraNameOverlay);

    void updateSeasonalDataLoading(boolean seasonalDataIsLoading);

    LiveVideoGroupPresenter getPresenter();

    void showFullscreenAndMinimizeButtons(ButtonsVisibilityParams buttonsVisibilityParams);

    void showPlayAllButton(boolean isGroupView);

    void hideControlButtons();

    /**
     * showProgressBar and showRestartButton show or hide the restart layout's progress bar and
     * restart button.
     */
    void showRestartLayout(CameraMemberModel camera, boolean showProgressBar, boolean showRestartButton);

    void showSlowConnectionMessage(CameraMemberModel camera, boolean shouldShow);

    /**
     * Receives the multi-camera view as well, so the preview can be shown in that screen's
     * context.
     */
    void showCameraPreviewImage(CameraMemberModel cameraMemberModel, ImageUrl activeImageUrl, MultipleLiveVideoView view);

    void showCameraDefaultPreviewImage(CameraMemberModel cameraMemberModel);

    void showNoStreamingPermissionsText(CameraMemberModel camera);

    void showUnableToConnect(CameraMemberModel camera);

    void showMicrophoneView(boolean fullDuplexEnabled);

    void showLiveViewPlayer(CameraMemberModel camera);

    void showTwoWayAudioUi(boolean isCardView);

    /**
     * The full-duplex state is passed separately from the mic flag because the two can differ.
     */
    void showMicrophoneEnabled(boolean microphoneEnabled, boolean fullDuplexStarted);

    void showSpeakerView(boolean show, boolean slideUp);

    void showSpeakerEnabled(boolean speakerEnabled);

    void updateTwoWayAudioType(TwoWayAudioType twoWayAudioType);

    void showStreamType(CameraMemberModel camera, String streamType, boolean shouldShow);

    /**
     * The camera name overlay is shown only when both flags are true.
     */
    void showGeneralOverlay(boolean showGeneralOverlay, boolean shouldDisplayCameraNameOverlay);

    void showCameraControlsContainer(boolean showControls, boolean scheduleHide);

    /**
     * Returns the request code this view uses for the microphone permission, so results passed to
     * onRequestPermissionsResult can be matched to it.
     */
    int getTwoWayAudioMicPermissionCode();

    void showRecordNowButton();

    void showPresetsButton();

    void onVideoPageSwipe(boolean swiping);

    /**
     * Switches between grid and single layout for the given group.
     */
    void switchToGridView(boolean isGridView, CameraGroupModel cameraGroup);

    void toggleVideoFrameSize(CameraMemberModel camera);

    void resetFullDuplexUIState();

    void onViewDetachedFromWindow();

    /**
     * Receives every currently visible view and whether this one is the active view.
     */
    void hasAttemptedToStream(List<LiveVideoView> visibleViews, boolean isActiveView);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
