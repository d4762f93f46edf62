/*
 * Defines the multi-camera live screen as MultipleLiveVideoPresenter sees it, through AlarmView
 * typed to that presenter plus CameraEnhanceView. The presenter pushes data, dialogs, overlays and
 * audio state through these methods and queries screen facts such as connectivity, permissions and
 * which views are bound or visible. The methods of the same names in LiveMultipleCamerasFragment
 * return false for isFullscreen and viewSupportsTwoWayAudio. They return true for
 * showOverlayedFullScreenButton and shouldDisplayCameraNameOverlay.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.fragment;

import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.view.SeasonalOverlayData;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.live.model.BoundedCameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom;
import com.lorvirio.alarmmobile.android.feature.video.live.view.CameraEnhanceView;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.List;
import java.util.Set;

public interface MultipleLiveVideoView extends AlarmView<MultipleLiveVideoPresenter>, CameraEnhanceView {

    /**
     * Takes the full list of bounded group models to redraw from, not a partial diff.
     */
    void notifyDataSetChanged(final List<BoundedCameraGroupModel> boundedModels);

    boolean hasConnectivity();

    void showItemDecoration(boolean showDecoration);

    void showGeneralOverlay(boolean show);

    void abandonAudioFocus();

    /**
     * The origin value tells the receiver whether the change came from an update or another
     * screen.
     */
    void setCameraGroupSpinnerPosition(int newGroupIndex, CameraSelectionOriginatedFrom cameraSelectionFrom);

    int getCurrentRecyclerIndex();

    /**
     * Returns the single video view, as opposed to the set from getBoundViewHolders and the list
     * from getVisibleViews.
     */
    LiveVideoView getSingleLiveVideoView();

    boolean getSpinnerIsOpenState();

    void showNoCameraItemsView();

    void cameraGroupChanged(CameraGroupModel newlySelectedGroup, boolean shouldAutoStart);

    void showRecordNowDialog(CameraMemberModel activeCamera);

    void updateCameraSelector(List<String> cameraNames, boolean recyclerViewIsLoading);

    void showDoubleTapToExpandInstructionDialog();

    void showPanTiltInstructionDialog();

    void showSeasonalOverlayInstructionDialog();

    void showPresetsDialog(CameraMemberModel camera);

    void vibrate();

    void showSeasonalOverlay(SeasonalOverlayData seasonalOverlayData);

    void startFullscreenLiveVideoView(CameraMemberModel camera);

    void startDoorbellStream(int deviceId);

    void setCardHeaderInnerButtonIcon(int iconId);

    String getEventSource();

    boolean isFullscreen();

    Set<LiveVideoView> getBoundViewHolders();

    /**
     * Asks whether a stream is currently playing for this particular camera.
     */
    boolean isVideoStreamingFor(CameraMemberModel camera);

    void disableSettingsButton();

    void startCameraSettingsView();

    void resetAudio();

    boolean isSingleLiveVideoView();

    void lockMenus(boolean doLock);

    boolean showOverlayedFullScreenButton();

    /**
     * position is the recycler index of the card whose toggle button reflects isPlaying.
     */
    void updateGridToggleButtonIfCard(final int position, final boolean isPlaying);

    void setFullDuplexAudio();

    void showVideoRecordingToast();

    boolean shouldDisplayCameraNameOverlay();

    void stopSeasonalDataLoading(CameraMemberModel camera);

    int determineResolutionForAutoMode();

    void startTroubleshootView(int statusCode);

    /**
     * Shows the talk button for the given view depending on external two-way access and the audio
     * type.
     */
    void showExternalTalkButton(LiveVideoView view, boolean hasExternalTwoWayAccess, TwoWayAudioType twoWayAudioType);

    void requestAudioFocus(CameraMemberModel camera);

    boolean hasExternalTalkButton();

    void keepScreenOn(boolean keepOn);

    boolean isTalkBackModeEnabled();

    List<LiveVideoView> getVisibleViews();

    /**
     * In LiveMultipleCamerasFragment this scroll goes through a one-shot listener tagged UPDATE,
     * which reports back to the presenter once scrolling ends.
     */
    void scrollRecyclerToPosition(int recyclerPosition);

    boolean viewSupportsTwoWayAudio();

    boolean hasRecordAndAudioPermission();

    /**
     * permissionType is passed with the requesting view, so the result can be routed back to it.
     */
    void requestRecordAudioPermissions(LiveVideoView view, int permissionType);
}
