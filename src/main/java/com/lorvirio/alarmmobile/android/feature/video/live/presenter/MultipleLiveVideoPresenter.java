package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.MultipleLiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;

/**
 * Presenter for the swipeable list of live camera cards. It also listens for single-stream events
 * through LiveVideoPresenterListener.
 */
public interface MultipleLiveVideoPresenter extends AlarmPresenter<MultipleLiveVideoView, MultipleLiveVideoClient>, LiveVideoPresenterListener {

    /**
     * Attempts to load the camera list
     */
    void onDisplayList(MultipleLiveVideoView view);

    /**
     * Called when we want to take actions based on the recording configuration for this macaddress
     */
    void onCreateOptionsMenu();

    /**
     * Limit the number of presented cameras. If true, this prevents the user from displaying
     * multiple cameras.
     *
     * @param limitToOneCamera Limit the ability to show multiple cameras at once.
     */
    void setLimitToOneCamera(boolean limitToOneCamera);

    /**
     * Used to handle the ADT home screen session since that view has more logic than all other views.
     */
    boolean returningToAdtDashboard();

    /**
     * Call after the view changes.
     */
    boolean shouldRefreshCard();

    /**
     * Attempts to close full screen button if hidden start playback if recyclerview currently exists
     */
    void doRefreshCalled(@NonNull MultipleLiveVideoView view);

    /**
     * Position in the camera list of the camera last shown on its own.
     */
    int getLastSelectedSingleCameraPosition();

    boolean getCameraSpinnerAnimationState();

    CameraMemberModel getLastCameraMemberModel();

    /**
     * Saves the spinner animation flag so it can be read back through the getter.
     */
    void setCameraSpinnerAnimationState(boolean cameraSpinnerAnimationState);

    void setMacAddress(String macAddress);

    void setDeviceId(int deviceId);

    /**
     * Handles the preset dialog click
     */
    void presetDialogSelected(String cameraMac, boolean movePTZ, PanTiltPreset pressedPanTiltPreset);

    /**
     * Responds to the PTZ Time out
     */
    void audioFocusLoss(@NonNull MultipleLiveVideoView view);

    /**
     * Responds to the clicking of the PTZ icon
     */
    void cardHeaderInnerButtonClicked();

    /**
     * Responds to the clicking of the flipper icon
     */
    void cardHeaderOuterButtonClicked(@NonNull MultipleLiveVideoView view);

    /**
     * Responds to spinner item selected callback
     */
    void onSpinnerItemSelected(@NonNull MultipleLiveVideoView view, int position, CameraSelectionOriginatedFrom selectionOriginatedFrom);

    /**
     * Responds to the swipe handler being stopped
     */
    void onPageSwipeEnded(@NonNull MultipleLiveVideoView view, int position, CameraSelectionOriginatedFrom cameraSelectionOriginatedFrom);

    /**
     * Responds to the swipe handler snapping to a camera
     */
    void onPageSnapped(@NonNull MultipleLiveVideoView view, int position);

    /**
     * Responds to the swipe handler being dragged
     */
    void scrollStateChangedStateDragging(@NonNull MultipleLiveVideoView view);

    /**
     * Responds to the swipe handler being stopped
     */
    void scrollStateChangedStateIdle(@NonNull MultipleLiveVideoView view);

    void settingsMenuItemClicked();

    void cardFullScreenButtonClicked(@NonNull MultipleLiveVideoView view);

    void updateRestartLayoutState(@NonNull MultipleLiveVideoView view, boolean isRestartIconVisible, boolean isRestartIconEnabled);

    /**
     * The deviceId here is a string, while setDeviceId takes an int.
     */
    void recordNowOkDialogButtonClicked(@NonNull MultipleLiveVideoView view, @NonNull String macAddress);

    /**
     * Responds to the presenter being attached to the recyclerview
     */
    void onBindViewHolder(@NonNull LiveVideoView holder, @NonNull CameraGroupModel cameraGroup);

    /**
     * Responds to the presenter being removed from the recyclerview
     */
    void onViewDetachedFromWindow(@NonNull LiveVideoView holder);

    /**
     * Responds to the Expand / Collapse buttons inside the video view
     *
     * @return boolean True if the click event is handled, false if not.
     */
    boolean initFullscreenButtonInsideVideoFrame();

    /**
     * Lets callers check for an empty camera list before acting on positions.
     */
    boolean hasCameraItems();

    @Override
    boolean hasStreamingPermission();

    @Override
    boolean shouldAutoStartWhenSwiping();
}
